package com.facebook.react;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for React Native's PackageList: no library is autolinked here, so it starts empty. */
public class PackageList {
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    public List<ReactPackage> getPackages() {
        return new ArrayList<>();
    }
}
