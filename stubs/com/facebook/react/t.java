package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.List;

/**
 * Stand-in for React Native's ReactNativeHost: builds the React context once, registering each
 * package's native modules by name. No JavaScript runs.
 */
public abstract class t {
    private final Application application;
    private ReactApplicationContext reactContext;

    protected t(Application application) {
        this.application = application;
    }

    public abstract boolean k();

    protected abstract List<u> g();

    protected abstract String e();

    public String getJSMainModuleName() {
        return e();
    }

    public synchronized ReactApplicationContext getReactContext() {
        if (reactContext == null) {
            reactContext = new ReactApplicationContext(application);
            for (u reactPackage : g()) {
                for (ReactContextBaseJavaModule module : reactPackage.createNativeModules(reactContext)) {
                    reactContext.addNativeModule(module);
                }
            }
        }
        return reactContext;
    }
}
