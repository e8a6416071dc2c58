package com.facebook.react;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for React Native's PackageList: no library is autolinked here, so it starts empty. */
public class f {
    public f(t reactNativeHost) {
    }

    public List<u> a() {
        return new ArrayList<>();
    }
}
