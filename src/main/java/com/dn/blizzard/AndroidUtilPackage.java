package com.dn.blizzard;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.u;

import java.util.ArrayList;
import java.util.List;

public class AndroidUtilPackage implements u {

    @Override
    public List<ReactContextBaseJavaModule> createNativeModules(ReactApplicationContext reactContext) {
        List<ReactContextBaseJavaModule> modules = new ArrayList<>();
        modules.add(new AndroidUtilModule(reactContext));
        return modules;
    }
}
