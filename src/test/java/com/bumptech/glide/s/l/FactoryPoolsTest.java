package com.bumptech.glide.s.l;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.core.util.e;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {

    static class Item implements FactoryPools.Poolable {
        final StateVerifier verifier = new StateVerifier();

        @Override
        public StateVerifier getVerifier() {
            return verifier;
        }
    }

    @Test
    public void listPoolClearsOnReleaseAndReusesTheList() {
        e<List<String>> pool = FactoryPools.threadSafeList();
        List<String> list = pool.b();
        assertTrue(list.isEmpty());
        list.add("x");
        assertTrue(pool.a(list));
        assertTrue(list.isEmpty());
        assertSame(list, pool.b());
        assertNotSame(list, pool.b());
    }

    @Test
    public void poolCreatesOnMissMarksVerifierAndReuses() {
        int[] created = {0};
        e<Item> pool = FactoryPools.threadSafe(1, () -> {
            created[0]++;
            return new Item();
        });
        Item first = pool.b();
        Item second = pool.b();
        assertEquals(2, created[0]);
        assertFalse(first.verifier.isReleased);
        assertTrue(pool.a(first));
        assertTrue(first.verifier.isReleased);
        assertFalse(pool.a(second));
        assertSame(first, pool.b());
        assertFalse(first.verifier.isReleased);
        assertEquals(2, created[0]);
    }
}
