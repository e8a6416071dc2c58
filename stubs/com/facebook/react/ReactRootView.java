package com.facebook.react;

import android.content.Context;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactApplicationContext;

/** Stand-in for React Native's ReactRootView: the view that a main component runs in. */
public class ReactRootView extends FrameLayout {
    private String jsModuleName;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactApplicationContext reactContext, String moduleName) {
        jsModuleName = moduleName;
    }

    public String getJSModuleName() {
        return jsModuleName;
    }
}
