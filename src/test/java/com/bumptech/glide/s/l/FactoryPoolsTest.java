/*
 * Tests FactoryPools through the androidx Pools.Pool interface. A list pool must empty each list
 * on release and hand it back. A size-one pool of Item must call its factory only on a miss and
 * flip each item's StateVerifier between acquired and released.
 */
package com.bumptech.glide.s.l;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pools;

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
        Pools.Pool<List<String>> pool = FactoryPools.threadSafeList();
        List<String> list = pool.acquire();
        assertTrue(list.isEmpty());
        list.add("x");
        assertTrue(pool.release(list));
        assertTrue(list.isEmpty());
        assertSame(list, pool.acquire());
        // The pool held only that one list, so this acquire gets a fresh one.
        assertNotSame(list, pool.acquire());
    }

    @Test
    public void poolCreatesOnMissMarksVerifierAndReuses() {
        int[] created = {0};
        Pools.Pool<Item> pool = FactoryPools.threadSafe(1, () -> {
            created[0]++;
            return new Item();
        });
        Item first = pool.acquire();
        Item second = pool.acquire();
        assertEquals(2, created[0]);
        assertFalse(first.verifier.isReleased);
        assertTrue(pool.release(first));
        assertTrue(first.verifier.isReleased);
        // Size is 1 and first already fills it, so second is refused.
        assertFalse(pool.release(second));
        assertSame(first, pool.acquire());
        assertFalse(first.verifier.isReleased);
        // Reacquiring first came from the pool, so the factory ran only for the two misses.
        assertEquals(2, created[0]);
    }
}
