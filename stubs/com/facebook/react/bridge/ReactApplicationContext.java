/*
 * Modules register by name, later replacing earlier; getJSModule casts one shared emitter, so
 * other types throw ClassCastException, unlike React Native's per-interface proxies.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for React Native's ReactApplicationContext: the host's context with its current
 * activity, its native modules by name and the JavaScript side's event emitter.
 */
public class ReactApplicationContext extends ContextWrapper {
    private final Map<String, ReactContextBaseJavaModule> nativeModules = new HashMap<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter =
            new DeviceEventManagerModule.RCTDeviceEventEmitter();
    private volatile Activity currentActivity;

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void addNativeModule(ReactContextBaseJavaModule module) {
        nativeModules.put(module.getName(), module);
    }

    public ReactContextBaseJavaModule getNativeModule(String name) {
        return nativeModules.get(name);
    }

    public Map<String, ReactContextBaseJavaModule> getNativeModules() {
        return nativeModules;
    }

    public <T> T getJSModule(Class<T> type) {
        return type.cast(eventEmitter);
    }
}
