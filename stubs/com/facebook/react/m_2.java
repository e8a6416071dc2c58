package com.facebook.react;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Stand-in for React Native's ReactActivityDelegate: on create it shows the root view, starts the
 * main component in it and makes the activity the host's current activity.
 */
public class m_2 {
    private final Activity activity;
    private final String mainComponentName;

    public m_2(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    protected x c() {
        return new x(activity);
    }

    void onCreate() {
        ReactApplicationContext reactContext = ((o) activity.getApplication()).a().getReactContext();
        reactContext.setCurrentActivity(activity);
        x rootView = c();
        rootView.startReactApplication(reactContext, mainComponentName);
        activity.setContentView(rootView);
    }
}
