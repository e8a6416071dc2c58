/*
 * Launches MainActivity and checks the start-up chain: MainApplication's host must register
 * AndroidUtilModule under AndroidUtil, bound to a context whose current activity is the launched
 * one. The root view must be a gesture-handler root view running Blizzard with JS main module
 * index.
 */
package com.dn.blizzard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: Android launches MainActivity, and the host registers what MainApplication lists. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startRegistersAndroidUtilFromMainApplication() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof MainApplication);
        ReactNativeHost host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
        ReactApplicationContext context = host.getReactContext();
        // The root view is the content frame's first child because ReactActivityDelegate passes it
        // to setContentView.
        ReactRootView rootView = (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        // These lines only print what was registered, for reading in the test output; the asserts
        // below do the checking.
        System.out.println("native modules: " + context.getNativeModules().keySet());
        System.out.println("main component: " + rootView.getJSModuleName());
        System.out.println("JS main module: " + host.getJSMainModulePath());
        System.out.println("current activity: " + context.getCurrentActivity());

        assertTrue(context.getNativeModule("AndroidUtil") instanceof AndroidUtilModule);
        // ReactActivityDelegate.onCreate sets the context's current activity, so the module sees
        // the launched activity.
        assertSame(activity, ((AndroidUtilModule) context.getNativeModule("AndroidUtil")).getReactApplicationContext().getCurrentActivity());
        assertTrue(rootView instanceof RNGestureHandlerEnabledRootView);
        assertEquals("Blizzard", rootView.getJSModuleName());
        assertEquals("index", host.getJSMainModulePath());
    }
}
