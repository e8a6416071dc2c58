package androidx.core.util;

/** Stand-in for AndroidX's Pools.Pool: b() acquires, a(T) releases. */
public interface e<T> {
    T b();

    boolean a(T instance);
}
