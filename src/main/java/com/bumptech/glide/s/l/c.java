package com.bumptech.glide.s.l;

/**
 * Records whether its Poolable is released: FactoryPools sets false on acquire, true on release.
 */
public class c {
    volatile boolean isReleased;

    public void b(boolean isReleased) {
        this.isReleased = isReleased;
    }
}
