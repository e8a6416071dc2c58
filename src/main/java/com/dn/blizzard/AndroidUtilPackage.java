/*
 * Hands React Native a single native module, AndroidUtilModule, built anew and bound to whatever
 * context each createNativeModules call passes in.
 */
package com.dn.blizzard;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.List;

public class AndroidUtilPackage implements ReactPackage {

    @Override
    public List<ReactContextBaseJavaModule> createNativeModules(ReactApplicationContext reactContext) {
        List<ReactContextBaseJavaModule> modules = new ArrayList<>();
        modules.add(new AndroidUtilModule(reactContext));
        return modules;
    }
}
