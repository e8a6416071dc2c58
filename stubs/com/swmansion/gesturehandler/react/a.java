package com.swmansion.gesturehandler.react;

import android.content.Context;

import com.facebook.react.x;

/** Stand-in for the gesture handler's root view, a ReactRootView; no gestures are handled here. */
public class a extends x {
    public a(Context context) {
        super(context);
    }
}
