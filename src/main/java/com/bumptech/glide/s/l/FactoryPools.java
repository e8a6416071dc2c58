/*
 * Builds pools on top of androidx Pools that fall back to a Factory when the backing pool has
 * nothing cached. FactoryPool combines a backing pool, a factory and a resetter. acquire takes or
 * creates an object and marks a Poolable one as not released through its StateVerifier. release
 * marks it released, runs the resetter and hands it back to the backing pool. threadSafe uses a
 * no-op resetter for Poolable types, while threadSafeList clears each list on release so that a
 * reused list starts empty.
 */
package com.bumptech.glide.s.l;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {

    public interface Factory<T> {
        T create();
    }

    public interface Poolable {
        StateVerifier getVerifier();
    }

    public interface Resetter<T> {
        void reset(T t);
    }

    private static <T> Pools.Pool<T> build(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool(pool, factory, resetter);
    }

    private static <T extends Poolable> Pools.Pool<T> build(Pools.Pool<T> pool, Factory<T> factory) {
        return build(pool, factory, emptyResetter());
    }

    private static <T> Resetter<T> emptyResetter() {
        // One shared no-op instance serves every type because it ignores its argument; the
        // unchecked cast is what lets it be reused.
        return (Resetter<T>) EMPTY_RESETTER;
    }

    public static <T> Pools.Pool<List<T>> threadSafeList() {
        // Default capacity is 20 lists.
        return threadSafeList(20);
    }

    public static <T extends Poolable> Pools.Pool<T> threadSafe(int size, Factory<T> factory) {
        // SynchronizedPool locks its own acquire and release, and the wrapper adds no locking of
        // its own.
        return build(new Pools.SynchronizedPool<>(size), factory);
    }

    public static <T> Pools.Pool<List<T>> threadSafeList(int size) {
        return build(new Pools.SynchronizedPool<>(size), new Factory<List<T>>() {
            @Override // com.bumptech.glide.s.l.FactoryPools.Factory
            public List<T> create() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>() {
            @Override // com.bumptech.glide.s.l.FactoryPools.Resetter
            public void reset(List<T> list) {
                // Clearing on release means a list taken from the pool never carries elements left
                // by its previous user.
                list.clear();
            }
        });
    }

    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Factory<T> factory;
        private final Pools.Pool<T> pool;
        private final Resetter<T> resetter;

        FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override // androidx.core.util.Pools.Pool
        public T acquire() {
            // A null from the wrapped pool means nothing is cached, so the factory builds a new
            // instance. That is logged only at verbose level.
            T t = this.pool.acquire();
            if (t == null) {
                t = this.factory.create();
                if (Log.isLoggable(FactoryPools.TAG, Log.VERBOSE)) {
                    Log.v(FactoryPools.TAG, "Created new " + t.getClass());
                }
            }
            // The verifier gets false here and true in release(). These two calls must stay paired
            // with acquire and release.
            if (t instanceof Poolable) {
                ((Poolable) t).getVerifier().setReleased(false);
            }
            return t;
        }

        @Override // androidx.core.util.Pools.Pool
        public boolean release(T t) {
            if (t instanceof Poolable) {
                ((Poolable) t).getVerifier().setReleased(true);
            }
            // The reset runs before the object re-enters the backing pool, so no other caller can
            // acquire it partway through a reset.
            this.resetter.reset(t);
            // The backing pool's result is returned unchanged; a full SynchronizedPool returns
            // false and the object is simply dropped.
            return this.pool.release(t);
        }
    }

    private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
        @Override // com.bumptech.glide.s.l.FactoryPools.Resetter
        public void reset(Object obj) {
        }
    };
    private static final String TAG = "FactoryPools";
}
