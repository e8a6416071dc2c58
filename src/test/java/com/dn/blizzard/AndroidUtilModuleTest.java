/*
 * Drives the AndroidUtil native module against Robolectric's Android and checks what it hands
 * back. Callback results are caught synchronously by answer. Events for JavaScript are read from
 * the emitter's events list, and background work is awaited by idling the main looper until the
 * named events appear. The tests cover encrypted settings, VPN consent, start and status, toasts,
 * notifications, the advertising ID, traffic totals, the item menu, and native file listing and
 * copying. They also cover lib asset installs and speed tests against a local HTTP server.
 */
package com.dn.blizzard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Toast;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Callback;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/** Each method of AndroidUtil, reached through the module that MainApplication's host registered. */
@RunWith(RobolectricTestRunner.class)
public class AndroidUtilModuleTest {
    private MainActivity activity;
    private AndroidUtilModule module;
    /**
     * Each entry holds an event name first and its data second, in the order sent; awaitEvents
     * reads it under its lock.
     */
    private List<Object[]> events;
    /**
     * Set only by serve; stopServer stops it so its port and thread do not outlive the test.
     */
    private HttpServer server;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gets the module the host registered under AndroidUtil, the same instance the app uses,
        // rather than building a new one.
        module = (AndroidUtilModule) ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactContext().getNativeModule("AndroidUtil");
        events = module.getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).events;
    }

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 0 makes HttpServer stop without waiting for open exchanges.
            server.stop(0);
        }
    }

    /**
     * Returns the arguments of the last callback made before call returns, or null if the callback
     * was not made by then; a later, asynchronous callback is never seen here.
     */
    private static Object[] answer(Consumer<Callback> call) {
        Object[][] got = new Object[1][];
        call.accept(args -> got[0] = args);
        return got[0];
    }

    /** Idles the main looper until the events named have come, in order, from the background work. */
    private List<Object> awaitEvents(String... names) throws InterruptedException {
        // Rebuilt from scratch on each try, since the list may have grown since the last scan.
        List<Object> data = new ArrayList<>();
        // At most 2000 tries with a 10 ms sleep each, about 20 seconds, before the size check
        // fails.
        for (int tries = 0; tries < 2000 && data.size() < names.length; tries++) {
            // Runs tasks posted to the main looper before each scan.
            shadowOf(Looper.getMainLooper()).idle();
            data.clear();
            // Scans under the list's lock, as background work may be adding events.
            synchronized (events) {
                for (Object[] event : events) {
                    // Matches names as an ordered subsequence, skipping other events: with names
                    // log, log and events log A, x, log B, the data is A, B.
                    if (data.size() < names.length && event[0].equals(names[data.size()])) {
                        data.add(event[1]);
                    }
                }
            }
            Thread.sleep(10);
        }
        assertEquals(names.length, data.size());
        return data;
    }

    /**
     * Gathers messages logged under the OpenVPN tag, which the VPN tests compare with the expected
     * start and stop lines.
     */
    private List<String> vpnLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OpenVPN")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void settingsAreStoredEncryptedAndReadBack() {
        module.writeBoolean("sound", true);
        module.writeInt("port", 1194);
        module.writeLong("since", 1700000000000L);
        module.writeString("server", "nl-1.example");
        assertArrayEquals(new Object[] {true}, answer(cb -> module.readBoolean("sound", false, cb)));
        assertArrayEquals(new Object[] {1194}, answer(cb -> module.readInt("port", 0, cb)));
        assertArrayEquals(new Object[] {1700000000000L}, answer(cb -> module.readLong("since", 0, cb)));
        assertArrayEquals(new Object[] {"nl-1.example"}, answer(cb -> module.readString("server", "", cb)));
        // Keys never written give back the default passed in.
        assertArrayEquals(new Object[] {7}, answer(cb -> module.readInt("missing", 7, cb)));
        assertArrayEquals(new Object[] {"none"}, answer(cb -> module.readString("missing", "none", cb)));

        // Four writes must leave four entries in the preferences file data, with no key or value
        // in plain text.
        SharedPreferences prefs = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
        assertEquals(4, prefs.getAll().size());
        String stored = prefs.getAll().toString();
        for (String plain : new String[] {"sound", "true", "port", "1194", "since", "server", "nl-1.example"}) {
            assertFalse(stored, stored.contains(plain));
        }
    }

    @Test
    public void undecryptableIntGivesDefault() {
        module.writeInt("port", 1194);
        SharedPreferences prefs = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
        // Takes the only stored key, whatever form it is stored under, since only port was
        // written.
        String key = prefs.getAll().keySet().iterator().next();
        // commit writes at once, so the following read sees a value that cannot be decrypted.
        prefs.edit().putString(key, "not-cipher-text").commit();
        assertArrayEquals(new Object[] {53}, answer(cb -> module.readInt("port", 53, cb)));
    }

    @Test
    public void connectAsksConsentThenStartsEngineWithTheValues() {
        module.connectVPN("vpn.example", "alice", "secret", "nl", args -> { });
        // Without prior consent, connectVPN starts the consent activity for a result and does not
        // start the engine yet.
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNotNull(consent);
        assertTrue(vpnLog().isEmpty());

        // A cancelled result with request code 1 must start nothing.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertTrue(vpnLog().isEmpty());

        // receiveResult answers the started intent itself, so the request code matches whatever
        // the module used.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);
        assertEquals(List.of("start profile=nl server=vpn.example user=alice"), vpnLog());
    }

    @Test
    public void connectWithConsentStartsAtOnceAndCallsBackOnceVpnIsUp() {
        // A null prepare result means consent is already given, so connectVPN starts the engine at
        // once.
        ShadowVpnService.setPrepareResult(null);
        List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());
        module.connectVPN("vpn.example", "bob", "pw", "de", calls::add);
        assertEquals(List.of("start profile=de server=vpn.example user=bob"), vpnLog());

        // No VPN network is set yet, so ConnectivityReceiver makes no call.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.isEmpty());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_VPN, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        // Two broadcasts with the VPN up: ConnectivityReceiver's called flag and its unregistering
        // keep the callback to a single call.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.size());
        assertArrayEquals(new Object[] {true}, calls.get(0));
    }

    @Test
    public void disconnectStopsEngine() {
        module.disconnectVPN();
        assertEquals(List.of("stop"), vpnLog());
    }

    @Test
    public void vpnConnectedOnlyWithTun0Up() throws Exception {
        // isUp is unstubbed, so the mock gives false until it is stubbed below.
        NetworkInterface tun = Mockito.mock(NetworkInterface.class);
        Mockito.when(tun.getName()).thenReturn("tun0");
        try (MockedStatic<NetworkInterface> interfaces = Mockito.mockStatic(NetworkInterface.class)) {
            // thenAnswer makes a fresh enumeration for each call, since an enumeration is spent
            // after one pass.
            interfaces.when(NetworkInterface::getNetworkInterfaces).thenAnswer(i -> Collections.enumeration(List.of(tun)));
            assertArrayEquals(new Object[] {false}, answer(cb -> module.isVPNConnected(cb)));
            Mockito.when(tun.isUp()).thenReturn(true);
            assertArrayEquals(new Object[] {true}, answer(cb -> module.isVPNConnected(cb)));
        }
    }

    @Test
    public void showPutsUpLongToast() {
        module.show("Connected");
        assertEquals("Connected", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void notificationsPostInPackageChannelEachWithNewId() {
        module.showNotification("Blizzard", "Connected to nl");
        // Moves the clock on between the two posts; two entries show the second did not replace
        // the first, as a repeated id would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        module.showNotification("Blizzard", "Disconnected");
        List<Notification> posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, posted.size());
        Notification first = posted.get(0);
        assertEquals("com.dn.blizzard.NOTIFICATIONS", first.getChannelId());
        assertEquals("Blizzard", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(R.drawable.ic_launcher, first.getSmallIcon().getResId());
        List<String> texts = List.of(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString(),
                posted.get(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // containsAll, so the order getAllNotifications returns does not matter.
        assertTrue(texts.containsAll(List.of("Connected to nl", "Disconnected")));
    }

    @Test
    public void advertisingIdComesOffTheCallingThread() throws Exception {
        CompletableFuture<Object[]> first = new CompletableFuture<>();
        // Records the thread the callback ran on, to show the ID was fetched off the test thread.
        module.getAdvertisingID(args -> first.complete(new Object[] {args[0], Thread.currentThread()}));
        // Waits up to 10 seconds, else get throws a timeout.
        Object[] got = first.get(10, TimeUnit.SECONDS);
        assertFalse(((String) got[0]).isEmpty());
        assertNotEquals(Thread.currentThread(), got[1]);
    }

    @Test
    public void totalBytesIsRxPlusTxAsString() {
        // 1000 received plus 234 sent gives 1234, reported as a string.
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(234);
        assertArrayEquals(new Object[] {"1234"}, answer(cb -> module.getTotalBytesTransferred(cb)));
    }

    @Test
    public void menuShowsItemsAndClickGivesIndexAndLabel() {
        List<Object[]> calls = new ArrayList<>();
        // Text that is not a JSON array shows no dialog and no callback.
        module.showMenuItems("not json", calls::add);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        module.showMenuItems("[\"Servers\",\"Settings\",\"About\"]", calls::add);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertArrayEquals(new CharSequence[] {"Servers", "Settings", "About"}, shadowOf(dialog).getItems());
        // Clicking index 1 must call back once with that index and its label.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(1, calls.size());
        assertArrayEquals(new Object[] {1, "Settings"}, calls.get(0));
    }

    /**
     * Writes small files with the given names into a lib folder under the data dir, then points
     * nativeLibraryDir there so the module's native-library reads see them.
     */
    private File nativeLibraryDir(String... names) throws Exception {
        File dir = new File(activity.getApplicationInfo().dataDir, "lib");
        dir.mkdirs();
        for (String name : names) {
            Files.write(new File(dir, name).toPath(), ("elf " + name).getBytes());
        }
        activity.getApplicationInfo().nativeLibraryDir = dir.getAbsolutePath();
        return dir;
    }

    @Test
    public void nativeLibsListsEachPathOnALine() throws Exception {
        File dir = nativeLibraryDir("libovpn.so", "libopvpnutil.so");
        String listed = (String) answer(cb -> module.getNativeLibs(cb))[0];
        assertTrue(listed.endsWith("\n"));
        // split drops the trailing empty piece; sorting removes any reliance on directory listing
        // order.
        List<String> lines = new ArrayList<>(List.of(listed.split("\n")));
        Collections.sort(lines);
        assertEquals(List.of(new File(dir, "libopvpnutil.so").getAbsolutePath(), new File(dir, "libovpn.so").getAbsolutePath()), lines);
    }

    @Test
    public void copyFileCopiesNativeFileToExternalFilesAndReportsErrors() throws Exception {
        File dir = nativeLibraryDir("libx.so");
        String path = dir + "/libx.so";
        module.copyFile("libx.so");
        // The source path must come twice, with binary_path and then with binary_success.
        assertEquals(List.of(path, path), awaitEvents("binary_path", "binary_success"));
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()),
                Files.readAllBytes(new File(activity.getExternalFilesDir(null), "libx.so").toPath()));

        // Clearing events lets awaitEvents see only this call's events.
        events.clear();
        module.copyFile("../escape");
        assertEquals(List.of("Invalid file name: ../escape"), awaitEvents("binary_error"));
        // The rejected name must leave nothing written beside the external files folder.
        assertFalse(new File(activity.getExternalFilesDir(null).getParentFile(), "escape").exists());

        events.clear();
        module.copyFile("libnone.so");
        // A missing source only needs to give some binary_error; its text is not checked.
        awaitEvents("binary_error");
    }

    @Test
    public void copyLibAssetInstallsExecutableOnceAndLogsErrors() throws Exception {
        File lib = new File(activity.getFilesDir(), "libs/openvpn");
        module.copyLibAsset("openvpn");
        assertEquals(List.of("Lib asset path: " + lib, "Install lib asset success: " + lib + ", file exists: true"),
                awaitEvents("log", "log"));
        assertTrue(lib.canExecute());
        assertTrue(new String(Files.readAllBytes(lib.toPath())).contains("placeholder"));

        events.clear();
        module.copyLibAsset("openvpn");
        module.copyLibAsset("../x");
        module.copyLibAsset("none");
        // Three calls give five logs: the repeat logs its path then already installed, the bad
        // name logs one line, and the missing asset logs its path then an error.
        List<Object> logs = awaitEvents("log", "log", "log", "log", "log");
        assertEquals("Lib asset already installed: " + lib, logs.get(1));
        assertEquals("Invalid lib asset name: ../x", logs.get(2));
        assertTrue((String) logs.get(4), ((String) logs.get(4)).startsWith("Error installing lib asset: "));
    }

    /**
     * Starts a local HTTP server that reads and counts the whole request body, then sends
     * downloadBytes bytes, and returns its URL.
     */
    private String serve(int downloadBytes, AtomicLong uploaded) throws Exception {
        // Port 0 lets the system pick a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody(); OutputStream out = exchange.getResponseBody()) {
                byte[] buffer = new byte[65536];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    uploaded.addAndGet(read);
                }
                // A length of -1 sends no body; a positive length sends exactly that many bytes.
                exchange.sendResponseHeaders(200, downloadBytes == 0 ? -1 : downloadBytes);
                // Writes in 64 KiB chunks, the last cut to what remains: 5,000,000 bytes is 76
                // full chunks and 19,264 bytes.
                for (int sent = 0; sent < downloadBytes; sent += buffer.length) {
                    out.write(buffer, 0, Math.min(buffer.length, downloadBytes - sent));
                }
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
    }

    /**
     * A result event must also report 100 percent; any event needs a positive byte rate and a bit
     * rate eight times it, within 0.1 percent.
     */
    private static void assertRates(Object json, boolean result) throws Exception {
        JSONObject data = new JSONObject((String) json);
        if (result) {
            assertEquals(100, data.getInt("percent"));
        }
        assertTrue(data.getDouble("rate_octet") > 0);
        assertEquals(data.getDouble("rate_octet") * 8, data.getDouble("rate_bit"), 1e-3 * data.getDouble("rate_bit"));
    }

    @Test
    public void downloadSpeedTestReportsProgressThenResult() throws Exception {
        module.startDownloadSpeedTest(serve(5_000_000, new AtomicLong()), 10);
        // A progress event must come before the result.
        List<Object> data = awaitEvents("download_speed_test_progress", "download_speed_test_result");
        assertRates(data.get(0), false);
        assertRates(data.get(1), true);
    }

    @Test
    public void uploadSpeedTestSendsBodyAndReportsResult() throws Exception {
        AtomicLong uploaded = new AtomicLong();
        // With downloadBytes 0, the server answers with headers and no body, so only the upload
        // moves data.
        module.startUploadSpeedTest(serve(0, uploaded), 10);
        List<Object> data = awaitEvents("upload_speed_test_progress", "upload_speed_test_result");
        assertRates(data.get(0), false);
        assertRates(data.get(1), true);
        assertTrue(uploaded.get() > 0 && uploaded.get() <= 30_000_000);
    }
}
