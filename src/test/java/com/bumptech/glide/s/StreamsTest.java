/*
 * Tests two stream wrappers by their visible behaviour. One test checks that a pooled
 * ExceptionCatchingInputStream stores read and skip failures instead of throwing, and that its
 * stored exception is cleared on reuse. The other checks that a MarkEnforcingInputStream stops at
 * the mark limit until reset.
 */
package com.bumptech.glide.s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamsTest {

    @Test
    public void exceptionCatchingStreamStoresFailuresAndIsReused() {
        ExceptionCatchingInputStream stream = ExceptionCatchingInputStream.obtain(new ByteArrayInputStream(new byte[] {7, 8}));
        assertEquals(7, stream.read());
        assertNull(stream.getException());
        stream.release();

        IOException failure = new IOException("broken");
        ExceptionCatchingInputStream failing = ExceptionCatchingInputStream.obtain(new InputStream() {
            @Override
            public int read() throws IOException {
                throw failure;
            }

            @Override
            public long skip(long n) throws IOException {
                throw failure;
            }
        });
        // obtain hands back the instance released just before, so this checks the pooling.
        assertSame(stream, failing);
        assertNull(failing.getException());
        // The anonymous stream has no array read, so InputStream's default calls read(), which
        // throws; the wrapper keeps the failure and returns -1.
        assertEquals(-1, failing.read(new byte[4], 0, 4));
        assertSame(failure, failing.getException());
        assertEquals(0, failing.skip(3));
        failing.release();
        assertNull(ExceptionCatchingInputStream.obtain(new ByteArrayInputStream(new byte[0])).getException());
    }

    @Test
    public void markLimitStopsReadsUntilReset() throws IOException {
        MarkEnforcingInputStream stream = new MarkEnforcingInputStream(new ByteArrayInputStream(new byte[20]));
        stream.mark(5);
        assertEquals(5, stream.available());
        // Limit 5 and request 8: getBytesToRead caps the request at 5, leaving availableBytes at
        // 0.
        assertEquals(5, stream.read(new byte[8], 0, 8));
        assertEquals(0, stream.available());
        assertEquals(-1, stream.read(new byte[8], 0, 8));
        assertEquals(-1, stream.read());
        assertEquals(0, stream.skip(3));
        stream.reset();
        // reset put availableBytes back to Integer.MIN_VALUE, so the wrapped stream's full 20 show
        // again.
        assertEquals(20, stream.available());
        assertEquals(20, stream.read(new byte[32], 0, 32));
    }
}
