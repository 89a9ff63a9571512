/*
 * Forwards calls from app code to a system service, reached over Binder through the IInnoService
 * interface. The calls cover device policy, bug report files, settings, system properties, Wi-Fi
 * and Bluetooth, and app utilities. The constructor looks the service up once and stores the proxy
 * in a final field, and every method then uses that proxy; the object holds no other state. Each
 * forwarding method catches any Exception, logs it under one tag and returns a fixed fallback
 * (false, null, -1 or 0), or returns quietly if it is void, so no failure ever reaches the caller.
 * The int constants name codes that callers pass to the USB, navigation bar, permission and
 * settings methods.
 */
package com.peldeza.innoservice;

import android.os.ServiceManager;
import android.util.Log;

public class InnoManager {
    private static final String TAG = "InnoManager";
    /**
     * The lookup key is the fully qualified interface name. IInnoService is used without an
     * import, so it sits in this package and the key is "com.peldeza.innoservice.IInnoService".
     * The service must be registered under exactly that string, and moving or renaming the
     * interface changes the key.
     */
    private static final String REMOTE_SERVICE_NAME = IInnoService.class.getName();
    /**
     * Set once in the constructor and never reassigned. It is never null after construction,
     * because the constructor throws instead, so no method here checks it.
     */
    private final IInnoService service;
    /**
     * Nothing in this class checks a value against these codes; usb_setConnectionType forwards its
     * int unchanged. usb_getConnectionType returns -1 when the call fails, which lies outside 0 to
     * 4 and so cannot be mistaken for one of these functions.
     */
    public static final int USB_FUNCTION_NONE = 0;
    public static final int USB_FUNCTION_RNDIS = 1;
    public static final int USB_FUNCTION_MIDI = 2;
    public static final int USB_FUNCTION_PTP = 3;
    public static final int USB_FUNCTION_MTP = 4;    
    
    /**
     * Plain ints for settings_setNavigationBarMode, which forwards its mode without a range check.
     * An out-of-range value such as 3 reaches the service untouched.
     */
    public static int NAV_BAR_MODE_3BUTTON = 0;
    public static int NAV_BAR_MODE_2BUTTON = 1;
    public static int NAV_BAR_MODE_GESTURAL = 2;

    /**
     * Codes for the permissionCode argument of settings_setAdvanedPermission. For example, passing
     * 2 together with a package name and true forwards exactly those three values to the service.
     */
    public static final int ADV_PERMISSION_OP_REQUEST_INSTALL_PACKAGES   = 0;
    public static final int ADV_PERMISSION_OP_SYSTEM_ALERT_WINDOW        = 1;
    public static final int ADV_PERMISSION_OP_WRITE_SETTINGS             = 2;

    /**
     * Type codes for the valueType argument of the settings_setSettings* and settings_getSettings*
     * methods. Values always cross as Strings, so a float setting travels as a text value such as
     * "1.5" with valueType 2 beside it.
     */
    public static int SETTING_TYPE_INT = 0;
    public static int SETTING_TYPE_LONG  = 1;
    public static int SETTING_TYPE_FLOAT = 2;
    public static int SETTING_TYPE_STRING = 3;

    /**
     * Every call builds a new object and repeats the service lookup. The IllegalStateException
     * from the constructor can therefore surface from any call to this method, not only the first.
     */
    public static InnoManager getInstance() {
        return new InnoManager();
    }

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private InnoManager() {
    	
		// android.os.ServiceManager is a platform API that is not in the public SDK, so this
		// compiles only against platform classes. getService yields null when no service is
		// registered under the name. Generated AIDL asInterface returns null for a null binder, a
		// local object when the service runs in the same process, and otherwise a proxy.
		service = IInnoService.Stub.asInterface(ServiceManager.getService(REMOTE_SERVICE_NAME));

        // Failing here means every forwarding method can use the field without a null check.
        if (this.service == null) {
            throw new IllegalStateException(
                    "Failed to find IInnoService by name [" + REMOTE_SERVICE_NAME + "]");
        }
    }

    /**
     * Catching Exception covers RemoteException from a dead or unreachable service, as well as
     * runtime exceptions such as SecurityException that Binder rethrows in the caller. A false
     * result can therefore mean either that the service refused or that the call never completed.
     */
    public boolean dpc_setDeviceOwner() {
        try {
            return this.service.dpc_setDeviceOwner();
        } catch (Exception ec) {
            // Only the exception's class name and message are logged; the stack trace is dropped.
            Log.e(TAG, "setDeviceOwner Exception: " + ec.toString());
            return false;
        }
    }

    public boolean dpc_setDPCComponentEnable(boolean enabled) {
        try {
            return this.service.dpc_setDPCComponentEnable(enabled);
        } catch (Exception ec) {
            Log.e(TAG, "dpc_setDPCComponentEnable Exception: " + ec.toString());
            return false;
        }
    }

    /**
     * The boolean is passed to the service unchanged, and this wrapper gives it no meaning of its
     * own.
     */
    public boolean dpc_unsetDeviceOwner(boolean enabled) {
        try {
            return this.service.dpc_unsetDeviceOwner(enabled);
        } catch (Exception ec) {
            Log.e(TAG, "unsetDeviceOwner Exception: " + ec.toString());
            return false;
        }
    }

    public boolean dpc_isAdmin() {
        try {
            return this.service.dpc_isAdmin();
        } catch (Exception ec) {
            Log.e(TAG, "isAdmin Exception: " + ec.toString());
            return false;
        }
    }

    /**
     * The restriction string is forwarded exactly as given. The wrapper does no validation, so an
     * unknown key is judged only by the service.
     */
    public boolean dpc_addUserRestriction(boolean enabled, String userRestriction){
        try{
            return this.service.dpc_addUserRestriction(enabled, userRestriction);
        }   catch(Exception ec){
            Log.e(TAG, "dpc_addUserRestriction Exception: " + ec.toString());
            return false;
        }
    }

    /**
     * A failed call returns false, the same value as a restriction reported as not set.
     */
    public boolean dpc_getUserRestriction(String userRestriction){
        try{
            return this.service.dpc_getUserRestriction(userRestriction);
        }   catch(Exception ec){
            Log.e(TAG, "dpc_getUserRestriction Exception: " + ec.toString());
            return false;
        }
    }

    public boolean dpc_disallowADB(boolean disallow){
        try{
            return this.service.dpc_disallowADB(disallow);
        }   catch(Exception ec){
            Log.e(TAG, "dpc_disallowADB Exception: " + ec.toString());
            return false;
        }        
    }

    public boolean dpc_setApplicationHidden(boolean hidden, String packageName){
        try{
            return this.service.dpc_setApplicationHidden(hidden, packageName);
        }   catch(Exception ec){
            Log.e(TAG, "dpc_setApplicationHidden Exception: " + ec.toString());
            return false;
        }
    }

    /**
     * On failure this returns false, so a package whose state could not be read looks not hidden.
     */
    public boolean dpc_isApplicationHidden(String packageName){
        try{
            return this.service.dpc_isApplicationHidden(packageName);
        }   catch(Exception ec){
            Log.e(TAG, "dpc_isApplicationHidden Exception: " + ec.toString());
            return false;
        }
    }

    public boolean dpc_setStatusBarDisabled(boolean disabled){
        try{
            return this.service.dpc_setStatusBarDisabled(disabled);
        }   catch(Exception ec){
            Log.e(TAG, "dpc_setStatusBarDisabled Exception: " + ec.toString());
            return false;
        }
    }

    public boolean dpc_setAccountManagementDisabled(String accountType, boolean disabled){
        try{
            return this.service.dpc_setAccountManagementDisabled(accountType, disabled);
        }   catch(Exception ec){
            Log.e(TAG, "dpc_setAccountManagementDisabled Exception: " + ec.toString());
            return false;
        }
    }

    public boolean dpc_setScreenCaptureDisabled(boolean disallow){
        try{
            return this.service.dpc_setScreenCaptureDisabled(disallow);
        }   catch(Exception ec){
            Log.e(TAG, "dpc_setScreenCaptureDisabled Exception: " + ec.toString());
            return false;
        }
    }

    /**
     * A failed query returns false, which reads the same as "screen capture allowed".
     */
    public boolean dpc_getScreenCaptureDisabled(){
        try{
            return this.service.dpc_getScreenCaptureDisabled();
        }   catch(Exception ec){
            Log.e(TAG, "dpc_getScreenCaptureDisabled Exception: " + ec.toString());
            return false;
        }
    }

    public boolean dpc_setShortSupportMessage(String msg){
        try{
            return this.service.dpc_setShortSupportMessage(msg);
        }   catch(Exception ec){
            Log.e(TAG, "dpc_setShortSupportMessage Exception: " + ec.toString());
            return false;
        }
    }

    public boolean dpc_setLongSupportMessage(String msg){
        try{
            return this.service.dpc_setLongSupportMessage(msg);
        }   catch(Exception ec){
            Log.e(TAG, "dpc_setLongSupportMessage Exception: " + ec.toString());
            return false;
        }
    }

    /**
     * Returns nothing, so the outcome can reach the caller only through the callback, if the
     * service invokes it. A failure to make the call is only logged, and the callback then gets
     * nothing from this side.
     */
    public void dpc_clearApplicationUserData(String pkg, IInnoClearAppUserDataCallback callback){
        try{
            this.service.dpc_clearApplicationUserData(pkg, callback);
        }   catch(Exception ec){
            Log.e(TAG, "dpc_clearApplicationUserData Exception: " + ec.toString());
        }
    }

    /**
     * The whole certificate goes to the service as one byte array in a single call; nothing is
     * parsed or checked here.
     */
    public boolean dpc_installCaCert(byte[] certBuffer){
        try{
            return this.service.dpc_installCaCert(certBuffer);
        }catch(Exception ec){
            Log.e(TAG, "dpc_installCaCert Exception: " + ec.toString());
            return false;
        }
    }

    /**
     * False on failure cannot be told apart from "certificate not installed".
     */
    public boolean dpc_hasCaCertInstalled(byte[] certBuffer){
        try{
            return this.service.dpc_hasCaCertInstalled(certBuffer);
        }catch(Exception ec){
            Log.e(TAG, "dpc_hasCaCertInstalled Exception: " + ec.toString());
            return false;
        }
    }

    public boolean dpc_uninstallAllUserCaCerts(){
        try{
            return this.service.dpc_uninstallAllUserCaCerts();
        }catch(Exception ec){
            Log.e(TAG, "dpc_uninstallAllUserCaCerts Exception: " + ec.toString());
            return false;
        }
    }

    public boolean dpc_uninstallCaCert(byte[] certBuffer){
        try{
            return this.service.dpc_uninstallCaCert(certBuffer);
        }catch(Exception ec){
            Log.e(TAG, "dpc_uninstallCaCert Exception: " + ec.toString());
            return false;
        }
    }

    /**
     * Returns null when the call fails, so callers must handle null as well as any string the
     * service returns.
     */
    public String dpc_getWifiMacAddress(){
        try{
            return this.service.dpc_getWifiMacAddress();
        }catch(Exception ec){
            Log.e(TAG, "dpc_getWifiMacAddress Exception: " + ec.toString());
            return null;
        }
    }

    public boolean dpc_setDeviceOwnerLockScreenInfo(String info){
        try{
            return this.service.dpc_setDeviceOwnerLockScreenInfo(info);
        }catch(Exception ec){
            Log.e(TAG, "dpc_setDeviceOwnerLockScreenInfo Exception: " + ec.toString());
            return false;
        }
    }

    /**
     * Null means the call failed, unless the service itself also returns null.
     */
    public String dpc_getDeviceOwnerLockScreenInfo(){
        try{
            return this.service.dpc_getDeviceOwnerLockScreenInfo();
        }catch(Exception ec){
            Log.e(TAG, "dpc_getDeviceOwnerLockScreenInfo Exception: " + ec.toString());
            return null;
        }
    }
 
    /**
     * The ufp string and callback are forwarded unchanged. Any progress or result can only come
     * through cb, since the method is void.
     */
    public void dpc_installSystemUpdate(String ufp, IInnoInstallSystemUpdateCallback cb){
        try{
            this.service.dpc_installSystemUpdate(ufp, cb);
        }catch(Exception ec){
            Log.e(TAG, "dpc_installSystemUpdate Exception: " + ec.toString());
        }
    }    

    /**
     * Void, so a reboot request that fails to send is visible only in the log.
     */
    public void dpc_reboot(){
        try{
            this.service.dpc_reboot();
        }catch(Exception ec){
            Log.e(TAG, "dpc_reboot Exception: " + ec.toString());
        }
    }

    /**
     * The same callback object is what bugreport_unregistercallback expects to be given later.
     */
    public void bugreport_request(IInnoBugReportCallback cb){
        try{
            this.service.bugreport_request(cb);
        }catch(Exception ec){
            // The log text says requestBugReport rather than the method name, which matters when
            // searching logs.
            Log.e(TAG, "requestBugReport Exception: " + ec.toString());
        }
    }

    /**
     * Null signals a failed call rather than an empty listing.
     */
    public String bugreport_listfile(){
        try{
            return this.service.bugreport_listfile();
        }catch(Exception ec){
            Log.e(TAG, "bugreport_listfile Exception: " + ec.toString());
            return null;
        }
    }

    public String bugreport_openfile(String filePath){
        try{
            return this.service.bugreport_openfile(filePath);
        }catch(Exception ec){
            Log.e(TAG, "bugreport_openfile Exception: " + ec.toString());
            return null;
        }        
    }

    /**
     * Returns the service's int result, or -1 when the call fails. The data array is handed to the
     * service, and any bytes it receives come back only through that array.
     */
    public int bugreport_readfile(String fileName, byte[] data){
        try{
            return this.service.bugreport_readfile(fileName, data);
        }catch(Exception ec){
            Log.e(TAG, "bugreport_readfile Exception: " + ec.toString());
            return -1;
        }
        
    }

    /**
     * Both this and bugreport_closefile are void, so a failure shows up only in the log.
     */
    public void bugreport_deletefile(String filePath){
        try{
            this.service.bugreport_deletefile(filePath);
        } catch(Exception ec){
            Log.e(TAG, "bugreport_deletefile Exception: " + ec.toString());
        }        
    }

    public void bugreport_closefile(String filePath){
        try{
            this.service.bugreport_closefile(filePath);
        } catch(Exception ec){
            Log.e(TAG, "bugreport_closefile Exception: " + ec.toString());
        }
        
    }

    public void bugreport_unregistercallback(IInnoBugReportCallback cb){
        try{
            this.service.bugreport_unregistercallback(cb);
        }catch(Exception ec){
            Log.e(TAG, "bugreport_unregistercallback Exception: " + ec.toString());
        }        
    }


    /**
     * Both ints are forwarded unchanged; the wrapper applies no range, such as 0 to 100, to
     * progress.
     */
    public void bugreport_updatestate(int state, int progress){
        try{
            this.service.bugreport_updatestate(state, progress);
        }catch(Exception ec){
            Log.e(TAG, "bugreport_updatestate Exception: " + ec.toString());
        }
        
    }

    /**
     * False covers both "not ready" and "query failed".
     */
    public boolean bugreport_fileready(String filePath){
        try{
            return this.service.bugreport_fileready(filePath);
        }catch(Exception ec){
            Log.e(TAG, "bugreport_fileready Exception: " + ec.toString());
            return false;
        }
        
    }

    /**
     * Returns whatever string the service produces for the name, or null on failure.
     */
    public String bugreport_createfile(String fileName){
        try{
            return this.service.bugreport_createfile(fileName);
        }catch(Exception ec){
            Log.e(TAG, "bugreport_createfile Exception: " + ec.toString());
            return null;
        }
    }

    /**
     * Returns -1 on failure, and flag is forwarded unchanged. A negative count from the service
     * would look the same as a failure.
     */
    public int bugreport_writefile(String fileName, byte[] data, int flag){
        try{
            return this.service.bugreport_writefile(fileName, data, flag);
        }catch(Exception ec){
            Log.e(TAG, "bugreport_writefile Exception: " + ec.toString());
            return -1;
        }
    }

    /**
     * The password and token cross Binder in their given form. The log line on failure holds only
     * the exception text, never these arguments.
     */
    public boolean dpc_resetPasswordWithToken(String password, byte[] token, int flags){
        try{
            return this.service.dpc_resetPasswordWithToken(password, token, flags);
        }catch(Exception ec){
            Log.e(TAG, "dpc_resetPasswordWithToken Exception: " + ec.toString());
            return false;
        }
    }

    /**
     * The token bytes are forwarded as given. The wrapper checks neither their length nor null.
     */
    public boolean dpc_setResetPasswordToken(byte[] token){
        try{
            return this.service.dpc_setResetPasswordToken(token);
        }catch(Exception ec){
            Log.e(TAG, "dpc_setResetPasswordToken Exception: " + ec.toString());
            return false;
        }
    }

    public boolean dpc_clearResetPasswordToken(){
        try{
            return this.service.dpc_clearResetPasswordToken();
        }catch(Exception ec){
            Log.e(TAG, "dpc_clearResetPasswordToken Exception: " + ec.toString());
            return false;
        }
    }

    /**
     * False on failure looks the same as "token not active".
     */
    public boolean dpc_isResetPasswordTokenActive(){
        try{
            return this.service.dpc_isResetPasswordTokenActive();
        }catch(Exception ec){
            Log.e(TAG, "dpc_isResetPasswordTokenActive Exception: " + ec.toString());
            return false;
        }
    }

    /**
     * num is forwarded without a bound; 0 and negative values reach the service as given.
     */
    public boolean dpc_setMaximumFailedPasswordsForWipe(int num){
       	try{
            return this.service.dpc_setMaximumFailedPasswordsForWipe(num);
        }catch(Exception ec){
            Log.e(TAG, "dpc_setMaximumFailedPasswordsForWipe Exception: " + ec.toString());
            return false;
        }
    }

    /**
     * Returns 0 on failure, which cannot be told apart from a real result of 0.
     */
    public int dpc_getMaximumFailedPasswordsForWipe(){
        try{
            return this.service.dpc_getMaximumFailedPasswordsForWipe();
        }catch(Exception ec){
            Log.e(TAG, "dpc_getMaximumFailedPasswordsForWipe Exception: " + ec.toString());
            return 0;
        }
    }

    /**
     * Void, so a wipe that fails to send is only logged; flag and reason pass through unchanged.
     */
    public void dpc_wipeData(int flag, String reason){
        try{
            this.service.dpc_wipeData(flag, reason);
        }catch(Exception ec){
            Log.e(TAG, "dpc_wipeData Exception: " + ec.toString());
        }
    }

    public boolean dpc_setMasterVolumeMuted(boolean on){
        try{
            return this.service.dpc_setMasterVolumeMuted(on);
        }catch(Exception ec){
            Log.e(TAG, "dpc_setMasterVolumeMuted Exception: " + ec.toString());
            return false;
        }
    }

    /**
     * A failed query reads as not muted.
     */
    public boolean dpc_isMasterVolumeMuted(){
        try{
            return this.service.dpc_isMasterVolumeMuted();
        }catch(Exception ec){
            Log.e(TAG, "dpc_isMasterVolumeMuted Exception: " + ec.toString());
            return false;
        }
    }

    /**
     * millis is a long forwarded without any range check.
     */
    public boolean dpc_setTime(long millis){
        try{
            return this.service.dpc_setTime(millis);
        }catch(Exception ec){
            Log.e(TAG, "dpc_setTime Exception: " + ec.toString());
            return false;
        }
    }

    /**
     * The time zone string is forwarded as given and is not checked against known zone IDs here.
     */
    public boolean dpc_setTimeZone(String timezone){
        try{
            return this.service.dpc_setTimeZone(timezone);
        }catch(Exception ec){
            Log.e(TAG, "dpc_setTimeZone Exception: " + ec.toString());
            return false;
        }
    }

    /**
     * Unlike settings_setSettingsSecure, this takes no valueType; key and value travel as plain
     * strings.
     */
    public boolean dpc_setSecureSetting(String key, String value){
        try{
            return this.service.dpc_setSecureSetting(key, value);
        }catch(Exception ec){
            Log.e(TAG, "dpc_setSecureSetting Exception: " + ec.toString());
            return false;
        }        
    }

    public boolean dpc_setSystemSetting(String key, String value){
        try{
            return this.service.dpc_setSystemSetting(key, value);
        }catch(Exception ec){
            Log.e(TAG, "dpc_setSystemSetting Exception: " + ec.toString());
            return false;
        }       
    }

    /**
     * The key is not checked here, so an unknown name fails or succeeds only according to the
     * service.
     */
    public boolean dpc_setGlobalSetting(String key, String value){
        try{
            return this.service.dpc_setGlobalSetting(key, value);
        }catch(Exception ec){
            Log.e(TAG, "dpc_setGlobalSetting Exception: " + ec.toString());
            return false;
        }        
    }

    public boolean dpc_setAutoTimeEnabled(boolean enabled){
        try{
            return this.service.dpc_setAutoTimeEnabled(enabled);
        }catch(Exception ec){
            Log.e(TAG, "dpc_setAutoTimeEnabled Exception: " + ec.toString());
            return false;
        }        
    }

    /**
     * The log message lacks the word "Exception" that the other methods use, so a log search must
     * account for that.
     */
    public boolean dpc_getAutoTimeEnabled() {
        try{
            return this.service.dpc_getAutoTimeEnabled();
        }catch(Exception e){
            Log.e(TAG, "dpc_getAutoTimeEnabled: " + e.toString());
            return false;
        }
        
    }

    /**
     * length is sent separately from data, and nothing here checks it against data.length(). The
     * InputCharges value is forwarded unchanged.
     */
    public void inputmethod_transferStringData(String data, int length, int InputCharges){
        try{
            this.service.inputmethod_transferStringData(data, length, InputCharges);
        }catch(Exception ec){
            Log.e(TAG, "inputmethod_transferStringData Exception: " + ec.toString());
        }
    }

    /**
     * On failure this returns null rather than def, so callers relying on the default must also
     * check for null.
     */
    public String property_get(String key, String def) {
        try {
            return this.service.property_get(key, def);
        } catch (Exception ec) {
            Log.e(TAG, "property_get Exception: " + ec.toString());
            return null;
        }
    }

    /**
     * Void, so a property that failed to set is visible only in the log.
     */
    public void property_set(String key, String value) {
        try {
            this.service.property_set(key, value);
        } catch (Exception ec) {
            Log.e(TAG, "property_set Exception: " + ec.toString());
        }
    }

    public boolean usb_setConnectionType(int func) {
        try{
            return this.service.usb_setConnectionType(func);
        }catch (Exception ec) {
            Log.e(TAG, "usb_setConnectionType Exception: " + ec.toString());
            return false;
        }
    } 

    /**
     * -1 marks a failed call and is distinct from every USB_FUNCTION_* code.
     */
    public int usb_getConnectionType() {
        try{
            return this.service.usb_getConnectionType();
        }catch (Exception ec) {
            Log.e(TAG, "usb_getConnectionType Exception: " + ec.toString());
            return -1;
        }
    } 

    public boolean settings_setNavigationBarMode(int mode) {
        try{
            return this.service.settings_setNavigationBarMode(mode);
        }catch (Exception ec) {
            Log.e(TAG, "settings_setNavigationBarMode Exception: " + ec.toString());
            return false;
        }
    }

    /**
     * Both names are forwarded as given; fullClsName is a separate argument from pkgName.
     */
    public boolean settings_setDefaultHomeLauncher(String pkgName, String fullClsName) {
        try{
            return this.service.settings_setDefaultHomeLauncher(pkgName, fullClsName);
        }catch (Exception ec) {
            Log.e(TAG, "settings_setDefaultHomeLauncher Exception: " + ec.toString());
            return false;
        }
    }

    /**
     * action is a boolean forwarded unchanged beside the permissionCode, which is not
     * range-checked here.
     */
    public boolean settings_setAdvanedPermission(String pkgName, int permissionCode, boolean action) {
        try{
            return this.service.settings_setAdvanedPermission(pkgName, permissionCode, action);
        }catch (Exception ec) {
            Log.e(TAG, "settings_setAdvanedPermission Exception: " + ec.toString());
            return false;
        }
    }

    /**
     * The int value goes to the service without bounds.
     */
    public boolean settings_setDisplayDensity(int value) {
        try{
            return this.service.settings_setDisplayDensity(value);
        }catch (Exception ec) {
            Log.e(TAG, "settings_setDisplayDensity Exception: " + ec.toString());
            return false;
        }
    }

    /**
     * Setters for the three setting groups share one shape: key, string value and one of the
     * SETTING_TYPE_* codes, all forwarded unchanged. Each returns false on any failure.
     */
    public boolean settings_setSettingsSystem(String key, String value, int valueType) {
        try{
            return this.service.settings_setSettingsSystem(key, value, valueType);
        }catch (Exception ec) {
            Log.e(TAG, "settings_setSettingsSystem Exception: " + ec.toString());
            return false;
        }
    }

    public boolean settings_setSettingsGlobal(String key, String value, int valueType) {
        try{
            return this.service.settings_setSettingsGlobal(key, value, valueType);
        }catch (Exception ec) {
            Log.e(TAG, "settings_setSettingsGlobal Exception: " + ec.toString());
            return false;
        }
    }

    public boolean settings_setSettingsSecure(String key, String value, int valueType) {
        try{
            return this.service.settings_setSettingsSecure(key, value, valueType);
        }catch (Exception ec) {
            Log.e(TAG, "settings_setSettingsSecure Exception: " + ec.toString());
            return false;
        }
    }

    /**
     * Getters for the three groups return the value as a String for the given type code, or null
     * when the call fails.
     */
    public String settings_getSettingsSystem(String key, int valueType) {
        try{
            return this.service.settings_getSettingsSystem(key, valueType);
        }catch (Exception ec) {
            Log.e(TAG, "settings_getSettingsSystem Exception: " + ec.toString());
            return null;
        }
    }

    public String settings_getSettingsGlobal(String key, int valueType) {
        try{
            return this.service.settings_getSettingsGlobal(key, valueType);
        }catch (Exception ec) {
            Log.e(TAG, "settings_getSettingsGlobal Exception: " + ec.toString());
            return null;
        }
    }

    public String settings_getSettingsSecure(String key, int valueType) {
        try{
            return this.service.settings_getSettingsSecure(key, valueType);
        }catch (Exception ec) {
            Log.e(TAG, "settings_getSettingsSecure Exception: " + ec.toString());
            return null;
        }
    }

    /**
     * grantState is forwarded unchanged; no grant-state values are defined in this class.
     */
    public boolean dpc_setPermissionGrantState(String pkgName, String permission, int grantState) {
        try{
            return this.service.dpc_setPermissionGrantState(pkgName, permission, grantState);
        }catch (Exception ec) {
            Log.e(TAG, "dpc_setPermissionGrantState Exception: " + ec.toString());
            return false;
        }
    }

    /**
     * Returns -1 on failure, so callers can tell a failed call apart only if the service never
     * returns -1 itself.
     */
    public int dpc_getPermissionGrantState(String pkgName, String permission) {
        try{
            return this.service.dpc_getPermissionGrantState(pkgName, permission);
        }catch (Exception ec) {
            Log.e(TAG, "dpc_getPermissionGrantState Exception: " + ec.toString());
            return -1;
        }
    }

    /**
     * Void, so the caller learns neither whether the request was sent nor whether a connection
     * followed.
     */
    public void network_wifi_connect(String ssid, String pwd) {
        try{
            this.service.network_wifi_connect(ssid, pwd);
        }catch (Exception ec) {
            Log.e(TAG, "network_wifi_connect Exception: " + ec.toString());
        }
    }

    /**
     * False means either disabled or unable to ask.
     */
    public boolean network_wifi_isEnabled() {
        try{
            return this.service.network_wifi_isEnabled();
        }catch (Exception ec) {
            Log.e(TAG, "network_wifi_isEnabled Exception: " + ec.toString());
            return false;
        }
    }    

    public boolean network_wifi_setEnabled(boolean enable) {
        try{
            return this.service.network_wifi_setEnabled(enable);
        }catch (Exception ec) {
            Log.e(TAG, "network_wifi_setEnabled Exception: " + ec.toString());
            return false;
        }
    } 

    /**
     * As with Wi-Fi, a failed query reads as disabled.
     */
    public boolean network_bt_isEnabled(){
        try{
            return this.service.network_bt_isEnabled();
        }catch (Exception ec) {
            Log.e(TAG, "network_bt_isEnabled Exception: " + ec.toString());
            return false;
        }    
    }

    public boolean network_bt_setEnabled(boolean enable) {
        try{
            return this.service.network_bt_setEnabled(enable);
        }catch (Exception ec) {
            Log.e(TAG, "network_bt_setEnabled Exception: " + ec.toString());
            return false;
        }
    }

    /**
     * The method returns nothing, so any paths can come back only through the retPaths array that
     * the caller supplies.
     */
    public void utils_getVolumePaths(String[] retPaths){
        try{
            this.service.utils_getVolumePaths(retPaths);
        }catch(Exception ec){
            Log.e(TAG, "utils_getVolumePaths Exception: " + ec.toString());
        }
    }

    public void utils_clearRecentTasks(){
        try{
            this.service.utils_clearRecentTasks();
        }catch(Exception ec){
            Log.e(TAG, "utils_clearRecentTasks Exception: " + ec.toString());
        }
    }

    /**
     * The callback is the only channel for results, and a failed call is only logged.
     */
    public void utils_screenCapture(IInnoFileReadWriteCallback cb){
        try{
            this.service.utils_screenCapture(cb);
        }catch(Exception ec){
            Log.e(TAG, "utils_screenCapture Exception: " + ec.toString());
        }
    }

    /**
     * Takes no path or package, only the callback, which is the only thing this side sends to the
     * service for the install.
     */
    public void utils_installAPK(IInnoFileReadWriteCallback cb){
        try{
            this.service.utils_installAPK(cb);
        }catch(Exception ec){
            Log.e(TAG, "utils_installAPK Exception: " + ec.toString());
        }        
    }

    /**
     * False covers both a refused uninstall and a failed call.
     */
    public boolean utils_unInstallAPK(String pkgName){
        try{
            return this.service.utils_unInstallAPK(pkgName);
        }catch(Exception ec){
            Log.e(TAG, "utils_unInstallAPK Exception: " + ec.toString());
            return false;
        }         
    }    

    /**
     * The package name and flag are forwarded unchanged. False on failure matches a refused
     * change.
     */
    public boolean utils_setApplicationEnabledSetting(String pkgName, boolean enabled){
        try{
            return this.service.utils_setApplicationEnabledSetting(pkgName, enabled);
        }catch(Exception ec){
            Log.e(TAG, "utils_setApplicationEnabledSetting Exception: " + ec.toString());
            return false;
        }          
    } 

}
