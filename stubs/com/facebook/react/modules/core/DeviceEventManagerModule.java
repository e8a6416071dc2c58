package com.facebook.react.modules.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for React Native's DeviceEventManagerModule. */
public class DeviceEventManagerModule {

    /**
     * The JavaScript side's event emitter: each event, from any thread, is printed and kept in
     * order as {name, data} where the JavaScript side (the start, the tests) reads it.
     */
    public static class RCTDeviceEventEmitter {
        public final List<Object[]> events = Collections.synchronizedList(new ArrayList<>());

        public void emit(String eventName, Object data) {
            System.out.println("[event] " + eventName + ": " + data);
            events.add(new Object[] {eventName, data});
        }
    }
}
