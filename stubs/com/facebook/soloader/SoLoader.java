package com.facebook.soloader;

import android.content.Context;

/** Stand-in for SoLoader: React Native's native libraries don't run here, so nothing is loaded. */
public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}
