package com.facebook.react;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Stand-in for React Native's ReactActivityDelegate: on create it shows the root view, starts the
 * main component in it and makes the activity the host's current activity.
 */
public class ReactActivityDelegate {
    private final Activity activity;
    private final String mainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(activity);
    }

    void onCreate() {
        ReactApplicationContext reactContext = ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactContext();
        reactContext.setCurrentActivity(activity);
        ReactRootView rootView = createRootView();
        rootView.startReactApplication(reactContext, mainComponentName);
        activity.setContentView(rootView);
    }
}
