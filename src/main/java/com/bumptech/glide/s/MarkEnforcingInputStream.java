/*
 * Caps reads and skips made after mark so that no more bytes are consumed than the read limit
 * given to mark, which lets a later reset succeed. mark stores that limit as a byte budget. Each
 * read or skip asks getBytesToRead for a capped request, then passes the amount consumed to
 * updateAvailableBytesAfterRead, which subtracts it. reset lifts the cap. Once the budget reaches
 * zero, reads report end of stream and skip returns 0.
 */
package com.bumptech.glide.s;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MarkEnforcingInputStream extends FilterInputStream {
    // Integer.MIN_VALUE means no mark limit is set
    private int availableBytes = Integer.MIN_VALUE;

    public MarkEnforcingInputStream(InputStream inputStream) {
        super(inputStream);
    }

    /**
     * Returns -1 when the budget is spent, and the full request when no mark is set or the budget
     * covers it. Otherwise it returns the remaining budget; for example, a budget of 10 and a
     * request for 16 gives 10.
     */
    private long getBytesToRead(long byteCount) {
        if (this.availableBytes == 0) {
            return -1;
        }
        return (this.availableBytes == Integer.MIN_VALUE || this.availableBytes >= byteCount) ? byteCount : this.availableBytes;
    }

    private void updateAvailableBytesAfterRead(long bytesRead) {
        // A -1 result means end of stream with nothing consumed, so the budget is left unchanged.
        if (this.availableBytes != Integer.MIN_VALUE && bytesRead != -1) {
            this.availableBytes = (int) (this.availableBytes - bytesRead);
        }
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public int available() throws IOException {
        // With a mark set, the reported count is never above the remaining budget.
        return this.availableBytes == Integer.MIN_VALUE ? super.available() : Math.min(this.availableBytes, super.available());
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public synchronized void mark(int readLimit) {
        super.mark(readLimit);
        this.availableBytes = readLimit;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public int read() throws IOException {
        if (getBytesToRead(1) == -1) {
            return -1;
        }
        int read = super.read();
        // Counts one byte against the budget.
        updateAvailableBytesAfterRead(1);
        return read;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public synchronized void reset() throws IOException {
        super.reset();
        // After reset there is no cap until mark is called again.
        this.availableBytes = Integer.MIN_VALUE;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public long skip(long byteCount) throws IOException {
        long toSkip = getBytesToRead(byteCount);
        if (toSkip == -1) {
            return 0;
        }
        long skip = super.skip(toSkip);
        updateAvailableBytesAfterRead(skip);
        return skip;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // The result is either length, the int budget or -1, so the cast cannot truncate.
        int toRead = (int) getBytesToRead(length);
        if (toRead == -1) {
            return -1;
        }
        int read = super.read(buffer, offset, toRead);
        updateAvailableBytesAfterRead(read);
        return read;
    }
}
