/*
 * Drives InnoManager the way an app would. Once InnoService.register has put the in-memory service
 * into Robolectric's service registry, it switches Wi-Fi on, stores a system setting typed as int,
 * and selects the MTP USB function. It prints each value read back, plus the MAC address given at
 * registration.
 */
package com.peldeza.innoservice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Uses InnoManager as an app on the device would, with Robolectric as the Android host and the
 * stand-in in stubs/ as the device's system service. Run it with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class InnoManagerExample {

    @Test
    public void run() throws Exception {
        // The host's part: the device registers its service at boot.
        InnoService.register("02:00:5e:10:00:01", new String[] {"/storage/emulated/0"}, "com.example.app");

        // This must come after register, because getInstance finds the service by its registered
        // name.
        InnoManager manager = InnoManager.getInstance();
        manager.network_wifi_setEnabled(true);
        System.out.println("Wi-Fi enabled: " + manager.network_wifi_isEnabled());
        manager.settings_setSettingsSystem("screen_off_timeout", "60000", InnoManager.SETTING_TYPE_INT);
        System.out.println("screen_off_timeout: "
                + manager.settings_getSettingsSystem("screen_off_timeout", InnoManager.SETTING_TYPE_INT));
        manager.usb_setConnectionType(InnoManager.USB_FUNCTION_MTP);
        System.out.println("USB function (MTP is " + InnoManager.USB_FUNCTION_MTP + "): "
                + manager.usb_getConnectionType());
        System.out.println("Wi-Fi MAC address: " + manager.dpc_getWifiMacAddress());
    }
}
