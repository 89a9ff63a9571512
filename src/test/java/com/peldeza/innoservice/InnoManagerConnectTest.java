/*
 * Checks how InnoManager behaves when the device service is absent or every call to it fails,
 * using Robolectric's ShadowServiceManager instead of registering a working service.
 */
package com.peldeza.innoservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.RemoteException;
import java.lang.reflect.Proxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class InnoManagerConnectTest {

    @Test
    public void lookupWithoutTheServiceNamesIt() {
        // Marking the name unavailable leaves getInstance nothing to bind to, and the test expects
        // the thrown message to name the missing interface.
        ShadowServiceManager.setServiceAvailability(IInnoService.class.getName(), false);
        IllegalStateException e = assertThrows(IllegalStateException.class, InnoManager::getInstance);
        assertTrue(e.getMessage().contains("com.peldeza.innoservice.IInnoService"));
    }

    @Test
    public void failingServiceGivesTheFallbacks() {
        // Every method of this dynamic proxy throws RemoteException, so each manager call below
        // takes its failure path. The test expects fixed fallbacks, including null from
        // property_get although a default is passed, and a dpc_reboot that returns without
        // throwing.
        IInnoService failing = (IInnoService) Proxy.newProxyInstance(
                IInnoService.class.getClassLoader(), new Class<?>[] {IInnoService.class},
                (proxy, method, args) -> { throw new RemoteException("down"); });
        ShadowServiceManager.addBinderService(IInnoService.class.getName(), IInnoService.class, failing);

        InnoManager manager = InnoManager.getInstance();
        assertFalse(manager.dpc_isAdmin());
        assertNull(manager.property_get("ro.serialno", "unknown"));
        assertEquals(-1, manager.usb_getConnectionType());
        assertEquals(0, manager.dpc_getMaximumFailedPasswordsForWipe());
        manager.dpc_reboot();
    }
}
