/*
 * Runs every InnoManager call against a fresh in-memory InnoService and checks the result by
 * reading it back through the matching getter. For calls with no getter, it checks the exact line
 * the service logs under its tag instead. Callbacks are Stub subclasses that collect what the
 * service calls back; the in-memory service calls them before returning, so they can be asserted
 * at once. The last test routes every call through a Binder transaction, so arguments and filled
 * arrays travel in Parcels rather than by reference.
 */
package com.peldeza.innoservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;

/** Each job of InnoManager against the stand-in of the device's service, registered as at boot. */
@RunWith(RobolectricTestRunner.class)
public class InnoManagerJobsTest {
    private static final String MAC = "02:00:5e:10:00:01";
    /**
     * Two volumes let utils_getVolumePaths be checked with an array shorter than the list and with
     * one longer.
     */
    private static final String[] VOLUMES = {"/storage/emulated/0", "/storage/1A2B-3C4D"};
    /**
     * This is the only package the service knows as installed, so clearing its data and
     * uninstalling it succeed while other names fail.
     */
    private static final String INSTALLED = "com.example.app";

    /**
     * Kept so the Binder test can hand transactions to this service's own transact.
     */
    private InnoService service;
    private InnoManager manager;

    /**
     * A new service per test stops state such as the owner flag, settings and bug report files
     * from carrying over between tests.
     */
    @Before
    public void bootDevice() throws Exception {
        service = InnoService.register(MAC, VOLUMES, INSTALLED);
        manager = InnoManager.getInstance();
    }

    /**
     * Compares whole messages, so every expected string must match the service's format exactly,
     * for example "policy: value" from record.
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("InnoService").stream().anyMatch(item -> item.msg.equals(message));
    }

    /**
     * Unsetting before any owner was set answers false, because the service returns the previous
     * owner flag. dpc_isAdmin needs both the owner flag and an enabled DPC component, so disabling
     * the component alone turns it false.
     */
    @Test
    public void deviceOwner() {
        assertFalse(manager.dpc_unsetDeviceOwner(true));
        assertTrue(manager.dpc_setDeviceOwner());
        assertTrue(manager.dpc_isAdmin());
        manager.dpc_setDPCComponentEnable(false);
        assertFalse(manager.dpc_isAdmin());
        manager.dpc_setDPCComponentEnable(true);
        assertTrue(manager.dpc_unsetDeviceOwner(true));
        assertFalse(manager.dpc_isAdmin());
    }

    @Test
    public void userRestrictions() {
        // Adding and removing both answer true, as keepIf always does, so only the getter shows
        // the effect.
        assertTrue(manager.dpc_addUserRestriction(true, "no_sms"));
        assertTrue(manager.dpc_getUserRestriction("no_sms"));
        manager.dpc_addUserRestriction(false, "no_sms");
        assertFalse(manager.dpc_getUserRestriction("no_sms"));
        // dpc_disallowADB adds the no_debugging_features restriction, which the generic getter can
        // see.
        manager.dpc_disallowADB(true);
        assertTrue(manager.dpc_getUserRestriction("no_debugging_features"));
    }

    @Test
    public void hiddenApps() {
        manager.dpc_setApplicationHidden(true, INSTALLED);
        assertTrue(manager.dpc_isApplicationHidden(INSTALLED));
        manager.dpc_setApplicationHidden(false, INSTALLED);
        assertFalse(manager.dpc_isApplicationHidden(INSTALLED));
    }

    @Test
    public void screenCapturePolicyAndLockScreenInfo() {
        manager.dpc_setScreenCaptureDisabled(true);
        assertTrue(manager.dpc_getScreenCaptureDisabled());
        manager.dpc_setDeviceOwnerLockScreenInfo("Property of the lab");
        assertEquals("Property of the lab", manager.dpc_getDeviceOwnerLockScreenInfo());
    }

    @Test
    public void policiesWithoutReadBack() {
        // These calls only go through record, which keeps the value in a map that no getter reads,
        // so the log lines below are the only evidence.
        assertTrue(manager.dpc_setStatusBarDisabled(true));
        assertTrue(manager.dpc_setAccountManagementDisabled("com.google", true));
        assertTrue(manager.dpc_setShortSupportMessage("Ask IT"));
        assertTrue(manager.dpc_setLongSupportMessage("Ask IT, room 4"));
        assertTrue(manager.utils_setApplicationEnabledSetting(INSTALLED, false));
        assertTrue(manager.settings_setDefaultHomeLauncher(INSTALLED, INSTALLED + ".Home"));
        assertTrue(manager.settings_setAdvanedPermission(INSTALLED,
                InnoManager.ADV_PERMISSION_OP_WRITE_SETTINGS, true));
        assertTrue(logged("status bar disabled: true"));
        assertTrue(logged("account management disabled for com.google: true"));
        assertTrue(logged("short support message: Ask IT"));
        assertTrue(logged("long support message: Ask IT, room 4"));
        assertTrue(logged("application enabled com.example.app: false"));
        assertTrue(logged("default home launcher: com.example.app/com.example.app.Home"));
        // The expected "2" requires ADV_PERMISSION_OP_WRITE_SETTINGS to be 2, since the service
        // logs the code as given.
        assertTrue(logged("advanced permission 2 for com.example.app: true"));
    }

    @Test
    public void caCertificates() {
        byte[] cert = {1, 2, 3};
        // Removing before installing fails because the set does not hold the certificate yet.
        assertFalse(manager.dpc_uninstallCaCert(cert));
        assertTrue(manager.dpc_installCaCert(cert));
        // A new array with the same bytes matches, because the service keeps certificates as
        // ByteBuffers, which compare by content.
        assertTrue(manager.dpc_hasCaCertInstalled(new byte[] {1, 2, 3}));
        assertTrue(manager.dpc_uninstallCaCert(cert));
        assertFalse(manager.dpc_hasCaCertInstalled(cert));
        manager.dpc_installCaCert(cert);
        assertTrue(manager.dpc_uninstallAllUserCaCerts());
        assertFalse(manager.dpc_hasCaCertInstalled(cert));
    }

    @Test
    public void resetPasswordToken() {
        byte[] token = "0123456789abcdef0123456789abcdef".getBytes();
        assertTrue(manager.dpc_setResetPasswordToken(token));
        assertTrue(manager.dpc_isResetPasswordTokenActive());
        // Tokens are compared with Arrays.equals, so a different token is refused while the same
        // bytes are accepted.
        assertFalse(manager.dpc_resetPasswordWithToken("1234", "wrong".getBytes(), 0));
        assertTrue(manager.dpc_resetPasswordWithToken("1234", token, 0));
        // This answers true because a token was set; the reset after it fails because no token is
        // left.
        assertTrue(manager.dpc_clearResetPasswordToken());
        assertFalse(manager.dpc_isResetPasswordTokenActive());
        assertFalse(manager.dpc_resetPasswordWithToken("1234", token, 0));
    }

    @Test
    public void wipeThresholdAndMasterVolume() {
        // While unset, the threshold reads 0, the int field's default.
        assertEquals(0, manager.dpc_getMaximumFailedPasswordsForWipe());
        manager.dpc_setMaximumFailedPasswordsForWipe(5);
        assertEquals(5, manager.dpc_getMaximumFailedPasswordsForWipe());
        manager.dpc_setMasterVolumeMuted(true);
        assertTrue(manager.dpc_isMasterVolumeMuted());
    }

    @Test
    public void time() {
        // 86,400,000 ms is exactly one day, so Instant's text for it is 1970-01-02T00:00:00Z.
        assertTrue(manager.dpc_setTime(86_400_000L));
        assertTrue(logged("clock set to 1970-01-02T00:00:00Z"));
        manager.dpc_setTimeZone("Europe/Madrid");
        // The service keeps the time zone as the persist.sys.timezone property, so property_get
        // reads it back.
        assertEquals("Europe/Madrid", manager.property_get("persist.sys.timezone", null));
        manager.dpc_setAutoTimeEnabled(true);
        assertTrue(manager.dpc_getAutoTimeEnabled());
    }

    @Test
    public void settingsByKeyShareTheTypedStores() {
        // The untyped set calls write the same maps that the typed getters read. The getters parse
        // the stored text by the type asked, so "200" read as int gives "200".
        manager.dpc_setSystemSetting("screen_brightness", "200");
        manager.dpc_setSecureSetting("location_mode", "3");
        manager.dpc_setGlobalSetting("adb_enabled", "0");
        assertEquals("200", manager.settings_getSettingsSystem("screen_brightness", InnoManager.SETTING_TYPE_INT));
        assertEquals("3", manager.settings_getSettingsSecure("location_mode", InnoManager.SETTING_TYPE_LONG));
        assertEquals("0", manager.settings_getSettingsGlobal("adb_enabled", InnoManager.SETTING_TYPE_STRING));
    }

    @Test
    public void typedSettings() {
        assertTrue(manager.settings_setSettingsGlobal("animator_duration_scale", "1.5", InnoManager.SETTING_TYPE_FLOAT));
        // The stored text is Float.parseFloat of "1.5" turned back into text, which gives "1.5"
        // again.
        assertEquals("1.5", manager.settings_getSettingsGlobal("animator_duration_scale", InnoManager.SETTING_TYPE_FLOAT));
        // "soon" fails Integer.parseInt inside the service before anything is stored. The test
        // expects the manager to answer false, and the getter then gives null for the unset key.
        assertFalse(manager.settings_setSettingsSystem("screen_off_timeout", "soon", InnoManager.SETTING_TYPE_INT));
        assertNull(manager.settings_getSettingsSystem("screen_off_timeout", InnoManager.SETTING_TYPE_INT));
        manager.settings_setSettingsSecure("device_name", "lab robot", InnoManager.SETTING_TYPE_STRING);
        // The string is stored as given, but reading it as an int fails to parse, and the test
        // expects null.
        assertNull(manager.settings_getSettingsSecure("device_name", InnoManager.SETTING_TYPE_INT));
    }

    @Test
    public void displaySettings() {
        // Both calls write secure settings: the navigation mode as its number and the density
        // under display_density_forced. The expected "2" requires NAV_BAR_MODE_GESTURAL to be 2.
        assertTrue(manager.settings_setNavigationBarMode(InnoManager.NAV_BAR_MODE_GESTURAL));
        assertTrue(manager.settings_setDisplayDensity(320));
        assertEquals("2", manager.settings_getSettingsSecure("navigation_mode", InnoManager.SETTING_TYPE_INT));
        assertEquals("320", manager.settings_getSettingsSecure("display_density_forced", InnoManager.SETTING_TYPE_INT));
    }

    @Test
    public void permissionGrantState() {
        // Grant states are keyed "package/permission" and default to 0 when unset.
        assertEquals(0, manager.dpc_getPermissionGrantState(INSTALLED, "android.permission.CAMERA"));
        manager.dpc_setPermissionGrantState(INSTALLED, "android.permission.CAMERA", 1);
        assertEquals(1, manager.dpc_getPermissionGrantState(INSTALLED, "android.permission.CAMERA"));
    }

    @Test
    public void systemProperties() {
        // An unset key gives back the default that was passed.
        assertEquals("none", manager.property_get("persist.lab.mode", "none"));
        manager.property_set("persist.lab.mode", "kiosk");
        assertEquals("kiosk", manager.property_get("persist.lab.mode", "none"));
    }

    @Test
    public void usbFunction() {
        // The service starts at USB_FUNCTION_NONE and accepts only values from NONE through MTP,
        // so 5 is refused and the MTP choice stays.
        assertEquals(InnoManager.USB_FUNCTION_NONE, manager.usb_getConnectionType());
        assertTrue(manager.usb_setConnectionType(InnoManager.USB_FUNCTION_MTP));
        assertFalse(manager.usb_setConnectionType(5));
        assertEquals(InnoManager.USB_FUNCTION_MTP, manager.usb_getConnectionType());
    }

    @Test
    public void wifiAndBluetooth() {
        manager.network_wifi_setEnabled(true);
        assertTrue(manager.network_wifi_isEnabled());
        assertFalse(manager.network_bt_isEnabled());
        manager.network_bt_setEnabled(true);
        assertTrue(manager.network_bt_isEnabled());
        // Joining only logs the SSID, never the password.
        manager.network_wifi_connect("lab", "secret");
        assertTrue(logged("joining Wi-Fi network lab"));
    }

    @Test
    public void deviceFacts() {
        assertEquals(MAC, manager.dpc_getWifiMacAddress());
        String[] one = new String[1];
        // The service copies as many paths as fit: one slot gets the first volume, while three
        // slots get both and leave the last one null.
        manager.utils_getVolumePaths(one);
        assertArrayEquals(new String[] {VOLUMES[0]}, one);
        String[] three = new String[3];
        manager.utils_getVolumePaths(three);
        assertArrayEquals(new String[] {VOLUMES[0], VOLUMES[1], null}, three);
    }

    @Test
    public void deviceActions() {
        // These calls only log, so the log is what gets checked; the wipe line shows the flags and
        // reason as passed.
        manager.dpc_reboot();
        manager.dpc_wipeData(1, "lost");
        manager.utils_clearRecentTasks();
        manager.inputmethod_transferStringData("hello", 5, 0);
        assertTrue(logged("rebooting"));
        assertTrue(logged("wiping data, flags 1: lost"));
        assertTrue(logged("clearing recent tasks"));
        assertTrue(logged("typing \"hello\", length 5, input charges 0"));
    }

    /** Hands the service a file to read and keeps what it writes and how it ended. */
    private static class FileCallback extends IInnoFileReadWriteCallback.Stub {
        private final ByteArrayInputStream source;
        /**
         * Collects what the service writes through onWrite, such as a screen capture.
         */
        final ByteArrayOutputStream written = new ByteArrayOutputStream();
        /**
         * This stays null until onComplete runs. Asserting on it unboxes the value, so a service
         * that never completes fails with NullPointerException rather than an assertion.
         */
        Boolean success;

        FileCallback(byte[] source) {
            this.source = new ByteArrayInputStream(source);
        }

        /**
         * ByteArrayInputStream returns -1 once the source is used up, which ends the service's
         * read loop in utils_installAPK.
         */
        @Override public int onRead(byte[] data) {
            return source.read(data, 0, data.length);
        }

        @Override public void onWrite(byte[] data, int length) {
            written.write(data, 0, length);
        }

        @Override public void onComplete(boolean success) {
            this.success = success;
        }
    }

    @Test
    public void apps() throws Exception {
        List<String> cleared = new ArrayList<>();
        // The service calls back at once with whether the package is in its installed set, so the
        // list is complete as soon as both calls return.
        IInnoClearAppUserDataCallback clearCallback = new IInnoClearAppUserDataCallback.Stub() {
            @Override public void onApplicationUserDataCleared(String packageName, boolean succeeded) {
                cleared.add(packageName + " " + succeeded);
            }
        };
        manager.dpc_clearApplicationUserData(INSTALLED, clearCallback);
        manager.dpc_clearApplicationUserData("com.example.absent", clearCallback);
        assertEquals(List.of(INSTALLED + " true", "com.example.absent false"), cleared);

        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        // The service only checks for an entry named AndroidManifest.xml; the zero bytes just give
        // that entry a body.
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[20_000]);
        }
        FileCallback install = new FileCallback(apk.toByteArray());
        manager.utils_installAPK(install);
        assertTrue(install.success);
        // This is not a zip with a manifest entry, so the service completes with false.
        FileCallback notAnApk = new FileCallback("plain text".getBytes());
        manager.utils_installAPK(notAnApk);
        assertFalse(notAnApk.success);

        // Uninstalling removes the name from the installed set, so a second attempt finds nothing
        // and fails.
        assertTrue(manager.utils_unInstallAPK(INSTALLED));
        assertFalse(manager.utils_unInstallAPK(INSTALLED));
    }

    @Test
    public void systemUpdate() throws Exception {
        List<Integer> errors = new ArrayList<>();
        IInnoInstallSystemUpdateCallback callback = new IInnoInstallSystemUpdateCallback.Stub() {
            @Override public void onInstallUpdateError(int errorCode, String errorMessage) {
                errors.add(errorCode);
            }
        };
        // A path with no file makes the service report error 4, its file-not-found code, and
        // return.
        manager.dpc_installSystemUpdate("/data/ota/absent.zip", callback);
        assertEquals(List.of(4), errors);
        File update = File.createTempFile("update", ".zip");
        // The temp file exists, so no error is added and the service only logs the install and
        // reboot.
        manager.dpc_installSystemUpdate(update.getPath(), callback);
        assertEquals(List.of(4), errors);
        assertTrue(logged("installing system update " + update.getPath() + ", then rebooting"));
    }

    @Test
    public void bugReport() {
        List<String> states = new ArrayList<>();
        IInnoBugReportCallback callback = new IInnoBugReportCallback.Stub() {
            @Override public void onStateUpdate(int state, int progress) {
                states.add(state + ":" + progress);
            }
        };
        // Registered callbacks get every state update. Unregistering matches by asBinder identity,
        // so the 2:100 update reaches no one.
        manager.bugreport_request(callback);
        manager.bugreport_updatestate(1, 40);
        manager.bugreport_unregistercallback(callback);
        manager.bugreport_updatestate(2, 100);
        assertEquals(List.of("1:40"), states);

        // Names and paths are interchangeable because the service keeps only the last path part;
        // createfile returns the full path in its temp folder.
        String path = manager.bugreport_createfile("report.txt");
        manager.bugreport_createfile("trace.txt");
        // writefile appends and answers the length of the data. Flag 0 leaves the file not ready,
        // while flag 1 marks it ready.
        assertEquals(3, manager.bugreport_writefile("report.txt", "abc".getBytes(), 0));
        assertFalse(manager.bugreport_fileready(path));
        manager.bugreport_writefile(path, "de".getBytes(), 1);
        assertTrue(manager.bugreport_fileready("report.txt"));
        // No file with that name was created, so the append fails in the service, and the test
        // expects -1.
        assertEquals(-1, manager.bugreport_writefile("absent.txt", "x".getBytes(), 1));
        // The list holds the sorted names joined with newlines.
        assertEquals("report.txt\ntrace.txt", manager.bugreport_listfile());

        // Opening closes any earlier stream and starts reading from the beginning of the file,
        // which now holds "abcde".
        assertEquals(path, manager.bugreport_openfile("report.txt"));
        byte[] data = new byte[4];
        // Each read fills as much of the buffer as remains: 4 bytes "abcd", then 1 byte "e", then
        // -1 at the end.
        assertEquals(4, manager.bugreport_readfile(path, data));
        assertEquals(1, manager.bugreport_readfile("report.txt", data));
        assertEquals('e', data[0]);
        assertEquals(-1, manager.bugreport_readfile(path, data));
        // After closing, the file has no open stream, and the test expects reading it to give -1.
        manager.bugreport_closefile(path);
        assertEquals(-1, manager.bugreport_readfile(path, data));
        // Deleting closes, unmarks and removes the file. Only trace.txt is then listed, and
        // opening the file again gives null.
        manager.bugreport_deletefile(path);
        assertEquals("trace.txt", manager.bugreport_listfile());
        assertNull(manager.bugreport_openfile(path));
    }

    @Test
    public void screenCapture() throws Exception {
        // The empty source is never read. The service writes a blank 320 by 240 PNG through
        // onWrite and then completes with true.
        FileCallback capture = new FileCallback(new byte[0]);
        manager.utils_screenCapture(capture);
        assertTrue(capture.success);
        assertEquals(320, ImageIO.read(new ByteArrayInputStream(capture.written.toByteArray())).getWidth());
    }

    @Test
    public void outParametersCrossARealBinderTransaction() {
        // Returning null from queryLocalInterface makes Stub.asInterface build the marshalling
        // proxy instead of returning the object itself. onTransact then forwards each Parcel to
        // the service's own transact.
        Binder remote = new Binder() {
            @Override public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        ShadowServiceManager.addBinderService(IInnoService.class.getName(), IInnoService.class,
                IInnoService.Stub.asInterface(remote));
        InnoManager remoteManager = InnoManager.getInstance();

        // These assertions pass only if the filled array and the read buffer come back from the
        // reply Parcel into the caller's arrays.
        String[] paths = new String[2];
        remoteManager.utils_getVolumePaths(paths);
        assertArrayEquals(VOLUMES, paths);
        String path = remoteManager.bugreport_createfile("remote.txt");
        remoteManager.bugreport_writefile(path, "xyz".getBytes(), 1);
        remoteManager.bugreport_openfile(path);
        byte[] data = new byte[8];
        assertEquals(3, remoteManager.bugreport_readfile(path, data));
        assertEquals("xyz", new String(data, 0, 3));
    }
}
