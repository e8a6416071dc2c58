/*
 * Exposes Android features to JavaScript as a React Native module named AndroidUtil. It covers
 * preference storage, VPN start, stop and status, notifications, the advertising ID, traffic
 * counters, a pick-list dialog, native library listing and copying, and download and upload speed
 * tests. Methods marked @ReactMethod are called from JS and answer either through a Callback or by
 * emitting device events such as binary_path, log or download_speed_test_progress. Preference keys
 * and values pass through encrypt before storing and through decrypt after reading, in a private
 * preferences file named data. connectVPN leaves the VPN settings on MainActivity when system
 * consent is needed.
 */
package com.dn.blizzard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.net.VpnService;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import de.blinkt.openvpn.core.k_2;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AndroidUtilModule extends ReactContextBaseJavaModule {

    private k_2 vpnThread = new k_2();

    /**
     * Passes Build.MODEL and the stored text to j.f.a.a.b and turns any exception into an empty
     * string. readInt and readLong then fail to parse that and return their default, readBoolean
     * gets false, and readString gets the empty string.
     */
    private String decrypt(String data) {
        try {
            return j.f.a.a.b(Build.MODEL, data);
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Readers look entries up by calling this on the key again, so a lookup finds what a writer
     * stored only when this gives the same result for the same key.
     */
    private String encrypt(String data) {
        try {
            return j.f.a.a.d(Build.MODEL, data);
        }catch (Exception e){
            return "";
        }
    }

    public AndroidUtilModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AndroidUtil";
    }

    private Activity getActivity(){
        return getReactApplicationContext().getCurrentActivity();
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links, and appends a separator so
     * that a sibling with a longer name does not match. With dir /a/libs the prefix is /a/libs/,
     * so /a/libs2/x is rejected and /a/libs/x is accepted. If either path cannot be resolved, the
     * file counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @ReactMethod
    public void show(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @ReactMethod
    public void readBoolean(String key, boolean defaultValue, Callback callback){
        // The default is stored in the same encoded form as a real value, so a missing key and a
        // stored value go through the same decoding step.
        SharedPreferences prefs = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        String data = prefs.getString(encrypt(key), encrypt(defaultValue+""));
        try {
            // Boolean.parseBoolean never throws, so any text other than true (ignoring case) gives
            // false rather than defaultValue.
            callback.invoke(Boolean.parseBoolean(decrypt(data)));
        }catch (Exception e){
            callback.invoke(defaultValue);
        }
    }

    @ReactMethod
    public void writeBoolean(String key, boolean value){
        SharedPreferences prefs = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(encrypt(key), encrypt(value+""));
        // commit writes synchronously on the calling thread, so the value is on disk by the time
        // the method returns.
        editor.commit();
    }

    @ReactMethod
    public void readInt(String key, int defaultValue, Callback callback){
        SharedPreferences prefs = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        String data = prefs.getString(encrypt(key), encrypt(defaultValue+""));
        try {
            // Text that does not parse as an int, such as an empty string, makes parseInt throw,
            // and defaultValue is returned instead.
            callback.invoke(Integer.parseInt(decrypt(data)));
        }catch (Exception e){
            callback.invoke(defaultValue);
        }
    }

    @ReactMethod
    public void writeInt(String key, int value){
        SharedPreferences prefs = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(encrypt(key), encrypt(value+""));
        editor.commit();
    }

    @ReactMethod
    public void readLong(String key, long defaultValue, Callback callback){
        SharedPreferences prefs = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        String data = prefs.getString(encrypt(key), encrypt(defaultValue+""));
        try {
            callback.invoke(Long.parseLong(decrypt(data)));
        }catch (Exception e){
            callback.invoke(defaultValue);
        }
    }

    @ReactMethod
    public void writeLong(String key, long value){
        SharedPreferences prefs = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(encrypt(key), encrypt(value+""));
        editor.commit();
    }

    @ReactMethod
    public void readString(String key, String defaultValue, Callback callback){
        SharedPreferences prefs = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        // Unlike the typed readers there is no parse step, so whatever decrypt returns, including
        // an empty string on failure, goes to JS.
        String data = prefs.getString(encrypt(key), encrypt(defaultValue));
        callback.invoke(decrypt(data));
    }

    @ReactMethod
    public void writeString(String key, String value){
        SharedPreferences prefs = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(encrypt(key), encrypt(value));
        editor.commit();
    }

    @ReactMethod
    public void disconnectVPN(){
        // The boolean result of stopVpn is dropped, so JS gets no confirmation.
        stopVpn();
    }

    @ReactMethod
    public void isVPNConnected(Callback callback){
        List<String> interfaces = new ArrayList<>();
        try {
            // Collects the names of interfaces that are up; if enumeration fails, the list is left
            // partly filled or empty, which reads as not connected.
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (intf.isUp()) {
                    interfaces.add(intf.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A VPN counts as connected only when an up interface is named exactly tun0.
        boolean connected = interfaces.contains("tun0");
        if(callback != null){
            callback.invoke(connected);
        }
    }

    /**
     * Returns true when k_2.d completes and false when it throws.
     */
    public boolean stopVpn(){
        try {
            k_2.d();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @ReactMethod
    public void connectVPN(String server, String username, String password, String profile, Callback callback){
        // Registers a ConnectivityReceiver for connectivity broadcasts, handing it the JS callback
        // before the tunnel is started.
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ConnectivityReceiver receiver = new ConnectivityReceiver(callback);
        getActivity().registerReceiver(receiver, intentFilter);

        // VpnService.prepare returns an Intent when the user has not yet granted VPN permission,
        // and null when permission is already granted.
        Intent vpnIntent = VpnService.prepare(getActivity());
        // The settings are left on MainActivity because the consent screen answers in
        // onActivityResult, which starts the VPN with them.
        if (vpnIntent != null){
            ((MainActivity) getActivity()).vpnServer = server;
            ((MainActivity) getActivity()).vpnUsername = username;
            ((MainActivity) getActivity()).vpnPassword = password;
            ((MainActivity) getActivity()).vpnProfileName = profile;
            // Request code 1 must match the check in MainActivity.onActivityResult.
            getActivity().startActivityForResult(vpnIntent, 1);
        }else{
            startVpn(server, username, password, profile);
        }
    }

    private void startVpn(String vpnServer, String vpnUsername, String vpnPassword, String vpnProfileName) {
        // Assumes the current activity is a MainActivity; a failure is only printed.
        try {
            ((MainActivity) getActivity()).startOpenVpn(vpnServer, vpnUsername, vpnPassword, vpnProfileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void showNotification(String title, String message){
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(getActivity().NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0 (API 26); creating a channel with an
        // existing id again is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Terawang Notifications";
            String description = "Manage notifications for Terawang";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(getActivity().getPackageName()+".NOTIFICATIONS", name, importance);
            channel.setDescription(description);
            notificationManager.createNotificationChannel(channel);
        }
        // Uses the same channel id as above: the package name plus .NOTIFICATIONS.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity(), getActivity().getPackageName()+".NOTIFICATIONS");
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // The current time in milliseconds, cast to int, is the notification id, so calls made at
        // different moments get different ids and do not replace each other.
        notificationManager.notify((int) (System.currentTimeMillis()), builder.build());
    }

    @ReactMethod
    @SuppressLint("StaticFieldLeak")
    public void getAdvertisingID(final Callback advertisingIdCallback){
        // getAdvertisingIdInfo blocks and must not run on the main thread, so the lookup runs on a
        // new thread and the callback is invoked from there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getReactApplicationContext().getCurrentActivity());
                } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException ex) {
                    ex.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Any failure above leaves adInfo null, so JS receives null instead of an id.
                final String id = adInfo != null ? adInfo.getId() : null;

                if (advertisingIdCallback != null) {
                    advertisingIdCallback.invoke(id);
                }
            }
        }).start();
    }

    @ReactMethod
    public void getTotalBytesTransferred(Callback callback) {
        // Sums the bytes received and sent by the device since boot across all interfaces, and
        // passes the total to JS as a decimal string.
        long bytesTransferred = TrafficStats.getTotalRxBytes();
        bytesTransferred += TrafficStats.getTotalTxBytes();
        callback.invoke(bytesTransferred+"");
    }

    @ReactMethod
    public void showMenuItems(String itemsJsonArray, final Callback callback){
        try {
            // Expects a JSON array of strings; a parse error is caught below and no dialog is
            // shown.
            JSONArray items = new JSONArray(itemsJsonArray);
            final String[] items_ = new String[items.length()];
            for(int a = 0; a < items_.length; a++){
                items_[a] = items.getString(a);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(items_, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the index of the tapped row, so the callback receives both the
                    // index and the label.
                    String item = items_[which];
                    callback.invoke(which, item);
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getNativeLibs(Callback callback) {
        File nativeLibsDir = new File(getCurrentActivity().getApplicationInfo().nativeLibraryDir);
        String nativeLibs = "";
        // Each path is followed by a newline, so two libraries give "/x/libA.so\n/x/libB.so\n".
        for (File nativeLib : nativeLibsDir.listFiles()) {
            String nativeLibPath = nativeLib.getAbsolutePath();
            Log.e(Build.MODEL, nativeLibPath);
            nativeLibs += nativeLibPath + "\n";
        }
        if (callback != null) {
            callback.invoke(nativeLibs);
        }
    }

    @ReactMethod
    public void copyFile(final String fileName) {
        // Copying runs on a background thread, and results reach JS through the binary_path,
        // binary_success and binary_error events instead of a callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String path = getCurrentActivity().getApplicationInfo().nativeLibraryDir + "/" + fileName;
                    File libDir = new File(getCurrentActivity().getApplicationInfo().nativeLibraryDir);
                    File outDir = getCurrentActivity().getExternalFilesDir(null);
                    File outFile = new File(outDir, fileName);
                    // Both source and destination must resolve inside their directories, so a name
                    // such as ../x is rejected before any file is opened.
                    if (!isInsideDir(libDir, new File(path)) || !isInsideDir(outDir, outFile)) {
                        throw new IOException("Invalid file name: " + fileName);
                    }
                    // binary_path is emitted before copying starts, so JS learns the source path
                    // even if the copy fails later.
                    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("binary_path", path);
                    InputStream ins = new FileInputStream(new File(path));
                    OutputStream ops = new FileOutputStream(outFile);

                    int read;
                    byte[] buffer = new byte[8192];

                    // Copies in 8 KB chunks until read returns -1 at end of file.
                    while ((read = ins.read(buffer)) != -1) {
                        ops.write(buffer, 0, read);
                    }
                    ops.flush();
                    ops.close();
                    ins.close();

                    // The Toast has to be shown on the UI thread, so success is reported through
                    // runOnUiThread.
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                    .emit("binary_success", path);
                            Toast.makeText(getCurrentActivity(), "File copied!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                    // Any failure, including a rejected name, reaches JS as binary_error with the
                    // exception message.
                    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("binary_error", e.getMessage());
                }
            }
        }).start();

    }

    @ReactMethod
    public void copyLibAsset(final String fileName) {
        // The target is a libs folder inside the app's private files directory, created on first
        // use.
        File filesDir = new File(getCurrentActivity().getFilesDir(), "libs");

        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }
        // The name is checked before anything is written; a rejected name is reported on the log
        // event and nothing is copied.
        if (!isInsideDir(filesDir, new File(filesDir, fileName))) {
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("log", "Invalid lib asset name: "+fileName);
            return;
        }
        final String libPath = new File(filesDir, fileName).getAbsolutePath();
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("log", "Lib asset path: "+libPath);

        File libFile = new File(libPath);

        // An existing file counts as installed, so each asset is copied only once.
        if(libFile.exists()) {
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("log", "Lib asset already installed: "+libPath);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The asset is picked by the device's first supported ABI; for example,
                    // openvpn_libs/arm64-v8a/name is used on a device whose preferred ABI is
                    // arm64-v8a.
                    InputStream ins = getCurrentActivity().getAssets().open("openvpn_libs/"+Build.SUPPORTED_ABIS[0]+"/"+fileName);
                    OutputStream ops = new FileOutputStream(new File(libPath));

                    int read;
                    byte[] buffer = new byte[8192];

                    while ((read = ins.read(buffer)) != -1) {
                        ops.write(buffer, 0, read);
                    }
                    ops.flush();
                    ops.close();
                    ins.close();

                    // The copied file is made executable so it can be run, and readable and
                    // writable for its owner.
                    new File(libPath).setExecutable(true);
                    new File(libPath).setReadable(true);
                    new File(libPath).setWritable(true);

                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                    .emit("log", "Install lib asset success: "+libPath+", file exists: "+new File(libPath).exists());
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                    // A partly copied file is removed, or the check above would keep it as installed.
                    new File(libPath).delete();
                    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("log", "Error installing lib asset: "+e.getMessage());
                }
            }
        }).start();

    }

    @ReactMethod
    public void startDownloadSpeedTest(String url, int timeoutSeconds){
        // Each call builds its own socket and listener; progress and results are sent to JS as
        // JSON strings holding percent, rate_octet and rate_bit.
        SpeedTestSocket speedTest = new SpeedTestSocket();
        speedTest.addSpeedTestListener(new ISpeedTestListener() {
            @Override
            public void onProgress(float percent, SpeedTestReport report) {
                System.out.println("[PROGRESS] progress : " + percent + "%");
                System.out.println("[PROGRESS] rate in octet/s : " + report.getTransferRateOctet());
                System.out.println("[PROGRESS] rate in bit/s   : " + report.getTransferRateBit());
                try{
                    JSONObject data = new JSONObject();
                    data.put("percent", percent);
                    data.put("rate_octet", report.getTransferRateOctet());
                    data.put("rate_bit", report.getTransferRateBit());
                    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("download_speed_test_progress", data.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompletion(SpeedTestReport report) {
                System.out.println("[COMPLETED] rate in octet/s : " + report.getTransferRateOctet());
                System.out.println("[COMPLETED] rate in bit/s   : " + report.getTransferRateBit());
                try{
                    JSONObject data = new JSONObject();
                    // The completion event fixes percent at 100 rather than taking a reported
                    // value.
                    data.put("percent", 100);
                    data.put("rate_octet", report.getTransferRateOctet());
                    data.put("rate_bit", report.getTransferRateBit());
                    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("download_speed_test_result", data.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(SpeedTestError speedTestError, String errorMessage) {

            }
        });
        // timeoutSeconds is converted to milliseconds; for example, 15 becomes 15000.
        speedTest.startFixedDownload(url, timeoutSeconds * 1000);
    }

    @ReactMethod
    public void startUploadSpeedTest(String url, int timeoutSeconds){
        SpeedTestSocket speedTest = new SpeedTestSocket();
        speedTest.addSpeedTestListener(new ISpeedTestListener() {
            @Override
            public void onProgress(float percent, SpeedTestReport report) {
                System.out.println("[PROGRESS] progress : " + percent + "%");
                System.out.println("[PROGRESS] rate in octet/s : " + report.getTransferRateOctet());
                System.out.println("[PROGRESS] rate in bit/s   : " + report.getTransferRateBit());
                try{
                    JSONObject data = new JSONObject();
                    data.put("percent", percent);
                    data.put("rate_octet", report.getTransferRateOctet());
                    data.put("rate_bit", report.getTransferRateBit());
                    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("upload_speed_test_progress", data.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompletion(SpeedTestReport report) {
                System.out.println("[COMPLETED] rate in octet/s : " + report.getTransferRateOctet());
                System.out.println("[COMPLETED] rate in bit/s   : " + report.getTransferRateBit());
                try{
                    JSONObject data = new JSONObject();
                    data.put("percent", 100);
                    data.put("rate_octet", report.getTransferRateOctet());
                    data.put("rate_bit", report.getTransferRateBit());
                    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("upload_speed_test_result", data.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(SpeedTestError speedTestError, String errorMessage) {

            }
        });
        // timeoutSeconds is converted to milliseconds in the same way as in the download test.
        speedTest.startFixedUpload(url, 30000000, timeoutSeconds * 1000);
    }
}
