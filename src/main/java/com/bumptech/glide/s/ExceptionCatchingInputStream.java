/*
 * Wraps another InputStream so that read and skip never throw: an IOException from the wrapped
 * stream is stored, and the call returns -1 for reads or 0 for skip. The caller then checks
 * getException. Instances are pooled in a static queue: obtain takes one from the queue or creates
 * one, then attaches the stream, and release clears both fields and queues the instance again.
 * Only release clears the stored exception, so a caller must read it before releasing, and must
 * not use the instance afterwards, when its wrapped stream is null.
 */
package com.bumptech.glide.s;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

public class ExceptionCatchingInputStream extends InputStream {
    /**
     * Shared by all threads; each poll and offer happens inside a block synchronized on this
     * queue.
     */
    private static final Queue<ExceptionCatchingInputStream> QUEUE = Util.createQueue(0);
    /**
     * Holds the most recent IOException caught by a read or skip; a later failure overwrites an
     * earlier one.
     */
    private IOException exception;
    private InputStream wrapped;

    ExceptionCatchingInputStream() {
    }

    public static ExceptionCatchingInputStream obtain(InputStream inputStream) {
        ExceptionCatchingInputStream result;
        synchronized (QUEUE) {
            result = QUEUE.poll();
        }
        // Queue.poll gives null when the queue is empty, so a fresh instance is built.
        if (result == null) {
            result = new ExceptionCatchingInputStream();
        }
        result.setInputStream(inputStream);
        return result;
    }

    @Override // java.io.InputStream
    public int available() throws IOException {
        return this.wrapped.available();
    }

    @Override // java.io.InputStream, java.io.Closeable, java.lang.AutoCloseable
    public void close() throws IOException {
        this.wrapped.close();
    }

    public IOException getException() {
        return this.exception;
    }

    @Override // java.io.InputStream
    public void mark(int readLimit) {
        this.wrapped.mark(readLimit);
    }

    @Override // java.io.InputStream
    public boolean markSupported() {
        return this.wrapped.markSupported();
    }

    @Override // java.io.InputStream
    public int read() {
        // Turning a failure into the end-of-stream value makes callers that loop until -1 stop
        // instead of seeing an exception.
        try {
            return this.wrapped.read();
        } catch (IOException e) {
            this.exception = e;
            return -1;
        }
    }

    @Override // java.io.InputStream
    public int read(byte[] buffer) {
        try {
            return this.wrapped.read(buffer);
        } catch (IOException e) {
            this.exception = e;
            return -1;
        }
    }

    @Override // java.io.InputStream
    public synchronized void reset() throws IOException {
        this.wrapped.reset();
    }

    @Override // java.io.InputStream
    public long skip(long byteCount) {
        try {
            return this.wrapped.skip(byteCount);
        } catch (IOException e) {
            this.exception = e;
            // On failure, skip reports zero bytes skipped rather than -1.
            return 0;
        }
    }

    @Override // java.io.InputStream
    public int read(byte[] buffer, int offset, int length) {
        try {
            return this.wrapped.read(buffer, offset, length);
        } catch (IOException e) {
            this.exception = e;
            return -1;
        }
    }

    public void release() {
        // Both fields are cleared before the instance is queued, so the next obtain starts with no
        // stale exception or stream.
        this.exception = null;
        this.wrapped = null;
        synchronized (QUEUE) {
            QUEUE.offer(this);
        }
    }

    void setInputStream(InputStream inputStream) {
        this.wrapped = inputStream;
    }
}
