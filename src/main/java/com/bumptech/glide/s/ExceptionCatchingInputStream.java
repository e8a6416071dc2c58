package com.bumptech.glide.s;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

/**
 * Wraps a stream so read and skip failures are stored instead of thrown. A failed read looks like
 * end of stream, so callers must check getException afterwards.
 */
public class ExceptionCatchingInputStream extends InputStream {
    private static final Queue<ExceptionCatchingInputStream> c = k_2.e(0);
    private IOException exception;
    private InputStream a;

    ExceptionCatchingInputStream() {
    }

    /**
     * Reuses a queued instance when there is one. The queue is locked here and in release because
     * the two may run on different threads.
     */
    public static ExceptionCatchingInputStream obtain(InputStream inputStream) {
        ExceptionCatchingInputStream result;
        Queue<ExceptionCatchingInputStream> queue = c;
        synchronized (queue) {
            result = queue.poll();
        }
        if (result == null) {
            result = new ExceptionCatchingInputStream();
        }
        result.setInputStream(inputStream);
        return result;
    }

    @Override // java.io.InputStream
    public int available() throws IOException {
        return this.a.available();
    }

    @Override // java.io.InputStream, java.io.Closeable, java.lang.AutoCloseable
    public void close() throws IOException {
        this.a.close();
    }

    public IOException getException() {
        return this.exception;
    }

    @Override // java.io.InputStream
    public void mark(int readLimit) {
        this.a.mark(readLimit);
    }

    @Override // java.io.InputStream
    public boolean markSupported() {
        return this.a.markSupported();
    }

    @Override // java.io.InputStream
    public int read() {
        try {
            return this.a.read();
        } catch (IOException e) {
            this.exception = e;
            // Returning -1 makes the failure look like end of stream until getException is
            // checked.
            return -1;
        }
    }

    @Override // java.io.InputStream
    public int read(byte[] buffer) {
        try {
            return this.a.read(buffer);
        } catch (IOException e) {
            this.exception = e;
            return -1;
        }
    }

    @Override // java.io.InputStream
    public synchronized void reset() throws IOException {
        this.a.reset();
    }

    @Override // java.io.InputStream
    public long skip(long byteCount) {
        try {
            return this.a.skip(byteCount);
        } catch (IOException e) {
            this.exception = e;
            // Returning 0 reports that nothing was skipped.
            return 0;
        }
    }

    @Override // java.io.InputStream
    public int read(byte[] buffer, int offset, int length) {
        try {
            return this.a.read(buffer, offset, length);
        } catch (IOException e) {
            this.exception = e;
            return -1;
        }
    }

    /**
     * Clears the saved error and stream before pooling so the next obtain starts with no stale
     * exception. The instance must not be used after this, since its stream is null. close does
     * not pool the instance.
     */
    public void release() {
        this.exception = null;
        this.a = null;
        Queue<ExceptionCatchingInputStream> queue = c;
        synchronized (queue) {
            queue.offer(this);
        }
    }

    void setInputStream(InputStream inputStream) {
        this.a = inputStream;
    }
}
