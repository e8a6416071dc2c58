package de.blinkt.openvpn;

import android.content.Context;
import android.util.Log;

import de.blinkt.openvpn.core.k_2;

/**
 * Stand-in for the OpenVPN engine's starter (native binaries driving a tun device, not rebuilt):
 * it logs what reached the engine, never the password.
 */
public class a {
    public static void a(Context context, String profileName, String server, String username, String password) {
        Log.i(k_2.TAG, "start profile=" + profileName + " server=" + server + " user=" + username);
    }
}
