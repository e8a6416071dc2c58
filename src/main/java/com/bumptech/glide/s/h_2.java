package com.bumptech.glide.s;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stops reads after mark() from going past the mark limit, so reset() stays valid.
 */
public class h_2 extends FilterInputStream {
    // Integer.MIN_VALUE means no mark limit is set
    private int a = Integer.MIN_VALUE;

    public h_2(InputStream inputStream) {
        super(inputStream);
    }

    /**
     * Caps a request to what is left of the limit, and returns -1 once the limit is used up. For
     * example, limit 5 and request 8 gives 5; limit 0 gives -1.
     */
    private long e(long byteCount) {
        int i = this.a;
        if (i == 0) {
            return -1;
        }
        return (i == Integer.MIN_VALUE || ((long) i) >= byteCount) ? byteCount : (long) i;
    }

    /**
     * Counts consumed bytes against the limit. A result of -1 (end of stream) consumes nothing.
     */
    private void j(long bytesRead) {
        if (this.a != Integer.MIN_VALUE && bytesRead != -1) {
            this.a = (int) (((long) this.a) - bytesRead);
        }
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public int available() throws IOException {
        int i = this.a;
        return i == Integer.MIN_VALUE ? super.available() : Math.min(i, super.available());
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public synchronized void mark(int readLimit) {
        super.mark(readLimit);
        this.a = readLimit;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public int read() throws IOException {
        if (e(1) == -1) {
            return -1;
        }
        int read = super.read();
        j(1);
        return read;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public synchronized void reset() throws IOException {
        super.reset();
        // After reset, no limit applies until the next mark.
        this.a = Integer.MIN_VALUE;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public long skip(long byteCount) throws IOException {
        long toSkip = e(byteCount);
        if (toSkip == -1) {
            return 0;
        }
        long skip = super.skip(toSkip);
        j(skip);
        return skip;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int toRead = (int) e((long) length);
        if (toRead == -1) {
            return -1;
        }
        int read = super.read(buffer, offset, toRead);
        j((long) read);
        return read;
    }
}
