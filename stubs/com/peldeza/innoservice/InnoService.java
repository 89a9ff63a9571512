/*
 * Stand-in for the device's system service IInnoService, which belongs to the device's system image
 * and cannot run here. It keeps its state in memory, answers from what its callers and its device
 * facts gave it, and logs (tag "InnoService") what the device itself would do. register() puts it
 * where InnoManager looks it up, as the device does at boot, in Robolectric's service registry.
 */
package com.peldeza.innoservice;

import android.os.RemoteException;
import android.util.Log;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.imageio.ImageIO;
import org.robolectric.shadows.ShadowServiceManager;

public class InnoService extends IInnoService.Stub {
    private static final String TAG = "InnoService";
    private static final int UPDATE_ERROR_FILE_NOT_FOUND = 4;
    /** Marks the last chunk in bugreport_writefile. */
    private static final int LAST_CHUNK = 1;
    /** The size of the blank image that a screen capture gives: the stand-in has no screen. */
    private static final int CAPTURE_WIDTH = 320;
    private static final int CAPTURE_HEIGHT = 240;

    private final String wifiMacAddress;
    private final String[] volumePaths;
    private final Set<String> installedPackages;
    private final File bugReportDir;

    private boolean deviceOwner;
    private boolean dpcComponentEnabled = true;
    private final Set<String> userRestrictions = new HashSet<>();
    private final Set<String> hiddenApplications = new HashSet<>();
    private boolean screenCaptureDisabled;
    private String lockScreenInfo;
    private final Map<String, Object> policies = new HashMap<>();
    private final Set<ByteBuffer> caCerts = new HashSet<>();
    private byte[] resetPasswordToken;
    private int maximumFailedPasswordsForWipe;
    private boolean masterVolumeMuted;
    private boolean autoTimeEnabled;
    private final Map<String, String> systemSettings = new HashMap<>();
    private final Map<String, String> secureSettings = new HashMap<>();
    private final Map<String, String> globalSettings = new HashMap<>();
    private final Map<String, Integer> permissionGrantStates = new HashMap<>();
    private final Map<String, String> properties = new HashMap<>();
    private int usbFunction = InnoManager.USB_FUNCTION_NONE;
    private boolean wifiEnabled;
    private boolean bluetoothEnabled;
    private final List<IInnoBugReportCallback> bugReportCallbacks = new ArrayList<>();
    private final Set<File> readyFiles = new HashSet<>();
    private final Map<File, InputStream> openFiles = new HashMap<>();

    public InnoService(String wifiMacAddress, String[] volumePaths, String... installedPackages)
            throws IOException {
        this.wifiMacAddress = wifiMacAddress;
        this.volumePaths = volumePaths.clone();
        this.installedPackages = new HashSet<>(Arrays.asList(installedPackages));
        this.bugReportDir = Files.createTempDirectory("bugreport").toFile();
    }

    /** Creates the service with the device's facts and registers it under IInnoService's name. */
    public static InnoService register(String wifiMacAddress, String[] volumePaths,
            String... installedPackages) throws IOException {
        InnoService service = new InnoService(wifiMacAddress, volumePaths, installedPackages);
        ShadowServiceManager.addBinderService(IInnoService.class.getName(), IInnoService.class, service);
        return service;
    }

    @Override public boolean dpc_setDeviceOwner() {
        deviceOwner = true;
        return true;
    }

    @Override public boolean dpc_setDPCComponentEnable(boolean enabled) {
        dpcComponentEnabled = enabled;
        return true;
    }

    @Override public boolean dpc_unsetDeviceOwner(boolean enabled) {
        boolean wasOwner = deviceOwner;
        deviceOwner = false;
        return wasOwner;
    }

    @Override public boolean dpc_isAdmin() {
        return deviceOwner && dpcComponentEnabled;
    }

    @Override public boolean dpc_addUserRestriction(boolean enabled, String userRestriction) {
        return keepIf(enabled, userRestrictions, userRestriction);
    }

    @Override public boolean dpc_getUserRestriction(String userRestriction) {
        return userRestrictions.contains(userRestriction);
    }

    @Override public boolean dpc_disallowADB(boolean disallow) {
        return dpc_addUserRestriction(disallow, "no_debugging_features");
    }

    @Override public boolean dpc_setApplicationHidden(boolean hidden, String packageName) {
        return keepIf(hidden, hiddenApplications, packageName);
    }

    @Override public boolean dpc_isApplicationHidden(String packageName) {
        return hiddenApplications.contains(packageName);
    }

    @Override public boolean dpc_setStatusBarDisabled(boolean disabled) {
        return record("status bar disabled", disabled);
    }

    @Override public boolean dpc_setAccountManagementDisabled(String accountType, boolean disabled) {
        return record("account management disabled for " + accountType, disabled);
    }

    @Override public boolean dpc_setScreenCaptureDisabled(boolean disallow) {
        screenCaptureDisabled = disallow;
        return true;
    }

    @Override public boolean dpc_getScreenCaptureDisabled() {
        return screenCaptureDisabled;
    }

    @Override public boolean dpc_setShortSupportMessage(String msg) {
        return record("short support message", msg);
    }

    @Override public boolean dpc_setLongSupportMessage(String msg) {
        return record("long support message", msg);
    }

    @Override public void dpc_clearApplicationUserData(String pkg, IInnoClearAppUserDataCallback callback)
            throws RemoteException {
        callback.onApplicationUserDataCleared(pkg, installedPackages.contains(pkg));
    }

    @Override public boolean dpc_installCaCert(byte[] certBuffer) {
        caCerts.add(ByteBuffer.wrap(certBuffer.clone()));
        return true;
    }

    @Override public boolean dpc_hasCaCertInstalled(byte[] certBuffer) {
        return caCerts.contains(ByteBuffer.wrap(certBuffer));
    }

    @Override public boolean dpc_uninstallAllUserCaCerts() {
        caCerts.clear();
        return true;
    }

    @Override public boolean dpc_uninstallCaCert(byte[] certBuffer) {
        return caCerts.remove(ByteBuffer.wrap(certBuffer));
    }

    @Override public String dpc_getWifiMacAddress() {
        return wifiMacAddress;
    }

    @Override public boolean dpc_setDeviceOwnerLockScreenInfo(String info) {
        lockScreenInfo = info;
        return true;
    }

    @Override public String dpc_getDeviceOwnerLockScreenInfo() {
        return lockScreenInfo;
    }

    @Override public void dpc_installSystemUpdate(String ufp, IInnoInstallSystemUpdateCallback cb)
            throws RemoteException {
        if (!new File(ufp).isFile()) {
            cb.onInstallUpdateError(UPDATE_ERROR_FILE_NOT_FOUND, "No update file at " + ufp);
            return;
        }
        Log.i(TAG, "installing system update " + ufp + ", then rebooting");
    }

    @Override public void dpc_reboot() {
        Log.i(TAG, "rebooting");
    }

    @Override public void bugreport_request(IInnoBugReportCallback cb) {
        bugReportCallbacks.add(cb);
    }

    @Override public String bugreport_listfile() {
        String[] names = bugReportDir.list();
        Arrays.sort(names);
        return String.join("\n", names);
    }

    @Override public String bugreport_openfile(String filePath) {
        File file = bugReportFile(filePath);
        if (!file.isFile()) {
            return null;
        }
        bugreport_closefile(filePath);
        openFiles.put(file, io(() -> new FileInputStream(file)));
        return file.getPath();
    }

    @Override public int bugreport_readfile(String fileName, byte[] data) {
        InputStream in = openFiles.get(bugReportFile(fileName));
        return io(() -> in.read(data));
    }

    @Override public void bugreport_deletefile(String filePath) {
        bugreport_closefile(filePath);
        readyFiles.remove(bugReportFile(filePath));
        bugReportFile(filePath).delete();
    }

    @Override public void bugreport_closefile(String filePath) {
        InputStream in = openFiles.remove(bugReportFile(filePath));
        if (in != null) {
            io(() -> { in.close(); return null; });
        }
    }

    @Override public void bugreport_unregistercallback(IInnoBugReportCallback cb) {
        bugReportCallbacks.removeIf(registered -> registered.asBinder() == cb.asBinder());
    }

    @Override public void bugreport_updatestate(int state, int progress) throws RemoteException {
        for (IInnoBugReportCallback cb : bugReportCallbacks) {
            cb.onStateUpdate(state, progress);
        }
    }

    @Override public boolean bugreport_fileready(String filePath) {
        return readyFiles.contains(bugReportFile(filePath));
    }

    @Override public String bugreport_createfile(String fileName) {
        File file = bugReportFile(fileName);
        io(() -> Files.write(file.toPath(), new byte[0]));
        readyFiles.remove(file);
        return file.getPath();
    }

    /** Appends to a file that bugreport_createfile made; a missing file throws. */
    @Override public int bugreport_writefile(String fileName, byte[] data, int flag) {
        File file = bugReportFile(fileName);
        io(() -> Files.write(file.toPath(), data, StandardOpenOption.APPEND));
        if (flag == LAST_CHUNK) {
            readyFiles.add(file);
        }
        return data.length;
    }

    @Override public boolean dpc_resetPasswordWithToken(String password, byte[] token, int flags) {
        if (resetPasswordToken == null || !Arrays.equals(resetPasswordToken, token)) {
            return false;
        }
        Log.i(TAG, "password reset, flags " + flags);
        return true;
    }

    @Override public boolean dpc_setResetPasswordToken(byte[] token) {
        resetPasswordToken = token.clone();
        return true;
    }

    @Override public boolean dpc_clearResetPasswordToken() {
        boolean wasActive = resetPasswordToken != null;
        resetPasswordToken = null;
        return wasActive;
    }

    @Override public boolean dpc_isResetPasswordTokenActive() {
        return resetPasswordToken != null;
    }

    @Override public boolean dpc_setMaximumFailedPasswordsForWipe(int num) {
        maximumFailedPasswordsForWipe = num;
        return true;
    }

    @Override public int dpc_getMaximumFailedPasswordsForWipe() {
        return maximumFailedPasswordsForWipe;
    }

    @Override public void dpc_wipeData(int flag, String reason) {
        Log.i(TAG, "wiping data, flags " + flag + ": " + reason);
    }

    @Override public boolean dpc_setMasterVolumeMuted(boolean on) {
        masterVolumeMuted = on;
        return true;
    }

    @Override public boolean dpc_isMasterVolumeMuted() {
        return masterVolumeMuted;
    }

    @Override public boolean dpc_setTime(long millis) {
        Log.i(TAG, "clock set to " + Instant.ofEpochMilli(millis));
        return true;
    }

    @Override public boolean dpc_setTimeZone(String timezone) {
        properties.put("persist.sys.timezone", timezone);
        return true;
    }

    @Override public boolean dpc_setSecureSetting(String key, String value) {
        secureSettings.put(key, value);
        return true;
    }

    @Override public boolean dpc_setSystemSetting(String key, String value) {
        systemSettings.put(key, value);
        return true;
    }

    @Override public boolean dpc_setGlobalSetting(String key, String value) {
        globalSettings.put(key, value);
        return true;
    }

    @Override public boolean dpc_setAutoTimeEnabled(boolean enabled) {
        autoTimeEnabled = enabled;
        return true;
    }

    @Override public boolean dpc_getAutoTimeEnabled() {
        return autoTimeEnabled;
    }

    @Override public void inputmethod_transferStringData(String data, int length, int InputCharges) {
        Log.i(TAG, "typing \"" + data + "\", length " + length + ", input charges " + InputCharges);
    }

    @Override public String property_get(String key, String def) {
        return properties.getOrDefault(key, def);
    }

    @Override public void property_set(String key, String value) {
        properties.put(key, value);
    }

    @Override public boolean usb_setConnectionType(int func) {
        if (func < InnoManager.USB_FUNCTION_NONE || func > InnoManager.USB_FUNCTION_MTP) {
            return false;
        }
        usbFunction = func;
        return true;
    }

    @Override public int usb_getConnectionType() {
        return usbFunction;
    }

    @Override public boolean settings_setNavigationBarMode(int mode) {
        secureSettings.put("navigation_mode", String.valueOf(mode));
        return true;
    }

    @Override public boolean settings_setDefaultHomeLauncher(String pkgName, String fullClsName) {
        return record("default home launcher", pkgName + "/" + fullClsName);
    }

    @Override public boolean settings_setAdvanedPermission(String pkgName, int permissionCode, boolean action) {
        return record("advanced permission " + permissionCode + " for " + pkgName, action);
    }

    @Override public boolean settings_setDisplayDensity(int value) {
        secureSettings.put("display_density_forced", String.valueOf(value));
        return true;
    }

    @Override public boolean settings_setSettingsSystem(String key, String value, int valueType) {
        systemSettings.put(key, typed(value, valueType));
        return true;
    }

    @Override public boolean settings_setSettingsGlobal(String key, String value, int valueType) {
        globalSettings.put(key, typed(value, valueType));
        return true;
    }

    @Override public boolean settings_setSettingsSecure(String key, String value, int valueType) {
        secureSettings.put(key, typed(value, valueType));
        return true;
    }

    @Override public String settings_getSettingsSystem(String key, int valueType) {
        return read(systemSettings, key, valueType);
    }

    @Override public String settings_getSettingsGlobal(String key, int valueType) {
        return read(globalSettings, key, valueType);
    }

    @Override public String settings_getSettingsSecure(String key, int valueType) {
        return read(secureSettings, key, valueType);
    }

    @Override public boolean dpc_setPermissionGrantState(String pkgName, String permission, int grantState) {
        permissionGrantStates.put(pkgName + "/" + permission, grantState);
        return true;
    }

    @Override public int dpc_getPermissionGrantState(String pkgName, String permission) {
        return permissionGrantStates.getOrDefault(pkgName + "/" + permission, 0);
    }

    @Override public void network_wifi_connect(String ssid, String pwd) {
        Log.i(TAG, "joining Wi-Fi network " + ssid);
    }

    @Override public boolean network_wifi_isEnabled() {
        return wifiEnabled;
    }

    @Override public boolean network_wifi_setEnabled(boolean enable) {
        wifiEnabled = enable;
        return true;
    }

    @Override public boolean network_bt_isEnabled() {
        return bluetoothEnabled;
    }

    @Override public boolean network_bt_setEnabled(boolean enable) {
        bluetoothEnabled = enable;
        return true;
    }

    @Override public void utils_getVolumePaths(String[] retPaths) {
        System.arraycopy(volumePaths, 0, retPaths, 0, Math.min(volumePaths.length, retPaths.length));
    }

    @Override public void utils_clearRecentTasks() {
        Log.i(TAG, "clearing recent tasks");
    }

    @Override public void utils_screenCapture(IInnoFileReadWriteCallback cb) throws RemoteException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        BufferedImage blank = new BufferedImage(CAPTURE_WIDTH, CAPTURE_HEIGHT, BufferedImage.TYPE_INT_RGB);
        io(() -> ImageIO.write(blank, "png", png));
        cb.onWrite(png.toByteArray(), png.size());
        cb.onComplete(true);
    }

    /** Reads the APK through cb and answers whether it is a zip holding AndroidManifest.xml. */
    @Override public void utils_installAPK(IInnoFileReadWriteCallback cb) throws RemoteException {
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int count = cb.onRead(chunk); count != -1; count = cb.onRead(chunk)) {
            apk.write(chunk, 0, count);
        }
        cb.onComplete(holdsManifest(apk.toByteArray()));
    }

    @Override public boolean utils_unInstallAPK(String pkgName) {
        return installedPackages.remove(pkgName);
    }

    @Override public boolean utils_setApplicationEnabledSetting(String pkgName, boolean enabled) {
        return record("application enabled " + pkgName, enabled);
    }

    /** Adds item to set when keep is true, removes it when false. */
    private static boolean keepIf(boolean keep, Set<String> set, String item) {
        if (keep) {
            set.add(item);
        } else {
            set.remove(item);
        }
        return true;
    }

    /** Keeps a policy that has no read-back and logs what the device now does. */
    private boolean record(String policy, Object value) {
        policies.put(policy, value);
        Log.i(TAG, policy + ": " + value);
        return true;
    }

    /** Reads a kept setting as the SETTING_TYPE_* given; an unset key answers null. */
    private static String read(Map<String, String> settings, String key, int valueType) {
        String value = settings.get(key);
        return value == null ? null : typed(value, valueType);
    }

    /** Reads value as the SETTING_TYPE_* given; a value that does not read as it throws. */
    private static String typed(String value, int valueType) {
        if (valueType == InnoManager.SETTING_TYPE_STRING) {
            return value;
        } else if (valueType == InnoManager.SETTING_TYPE_INT) {
            return String.valueOf(Integer.parseInt(value));
        } else if (valueType == InnoManager.SETTING_TYPE_LONG) {
            return String.valueOf(Long.parseLong(value));
        } else if (valueType == InnoManager.SETTING_TYPE_FLOAT) {
            return String.valueOf(Float.parseFloat(value));
        }
        throw new IllegalArgumentException("Unknown setting type " + valueType);
    }

    private static boolean holdsManifest(byte[] apk) {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(apk))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entry.getName().equals("AndroidManifest.xml")) {
                    return true;
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "not a zip: " + e);
        }
        return false;
    }

    /** A name or a path both name a file in the bug report folder. */
    private File bugReportFile(String nameOrPath) {
        return new File(bugReportDir, new File(nameOrPath).getName());
    }

    private interface IoWork<T> {
        T run() throws IOException;
    }

    private static <T> T io(IoWork<T> work) {
        try {
            return work.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
