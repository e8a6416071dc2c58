package de.blinkt.openvpn.core;

import android.util.Log;

/** Stand-in for the OpenVPN engine's VPN thread (not rebuilt): a stop is only logged. */
public class k_2 {
    public static final String TAG = "OpenVPN";

    public static boolean d() {
        Log.i(TAG, "stop");
        return true;
    }
}
