package com.dn.blizzard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.react.bridge.Callback;

/**
 * Tells the callback once, with true, when the VPN network is connected, then unregisters itself:
 * a JavaScript callback may be invoked only once.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    private final Callback callback;
    private boolean called;

    public ConnectivityReceiver(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo vpn = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        if (!called && vpn != null && vpn.isConnected()) {
            called = true;
            context.unregisterReceiver(this);
            callback.invoke(true);
        }
    }
}
