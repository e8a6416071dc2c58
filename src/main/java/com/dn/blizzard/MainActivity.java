/*
 * Hosts the React Native UI under the component name Blizzard, using a root view that supports the
 * gesture handler, and starts the VPN on behalf of AndroidUtilModule. The four public vpn fields
 * hold the settings connectVPN leaves here while the system VPN consent screen is shown.
 * onActivityResult reads them back and calls startOpenVpn when the user agrees.
 */
package com.dn.blizzard;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

public class MainActivity extends ReactActivity {
    /**
     * These are empty strings until connectVPN fills them, and they stay set after use.
     */
    public String vpnServer="", vpnUsername="", vpnPassword="", vpnProfileName="";

    @Override
    protected String getMainComponentName() {
        // Must match the name under which the JS bundle registers its root component.
        return "Blizzard";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected ReactRootView createRootView() {
                return new RNGestureHandlerEnabledRootView(MainActivity.this);
            }
        };
    }

    public void startOpenVpn(String vpnServer, String vpnUsername, String vpnPassword, String vpnProfileName){
        try{
            de.blinkt.openvpn.a.a(MainActivity.this, vpnProfileName, vpnServer, vpnUsername, vpnPassword);
        }catch (Exception e){
            // A failure is printed and shown to the user.
            e.printStackTrace();
            Toast.makeText(MainActivity.this, "VPN start failed: "+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If consent is declined or the request code is anything other than 1, the VPN is not
        // started.
        if(resultCode==RESULT_OK && requestCode==1){
            startOpenVpn(vpnServer, vpnUsername, vpnPassword, vpnProfileName);
        }
    }
}
