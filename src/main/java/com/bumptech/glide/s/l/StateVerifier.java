package com.bumptech.glide.s.l;

/**
 * Records whether its Poolable is released: FactoryPools sets false on acquire, true on release.
 */
public class StateVerifier {
    volatile boolean isReleased;

    public void setReleased(boolean isReleased) {
        this.isReleased = isReleased;
    }
}
