package androidx.core.util;

/**
 * Stand-in for AndroidX's Pools.SynchronizedPool: keeps up to a fixed number of released
 * instances and gives back the last one released.
 */
public class f<T> implements e<T> {
    private final Object[] pool;
    private int size;

    public f(int maxPoolSize) {
        pool = new Object[maxPoolSize];
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized T b() {
        if (size == 0) {
            return null;
        }
        T instance = (T) pool[--size];
        pool[size] = null;
        return instance;
    }

    @Override
    public synchronized boolean a(T instance) {
        if (size == pool.length) {
            return false;
        }
        pool[size++] = instance;
        return true;
    }
}
