package com.peldeza.innoservice;

/** Tells the caller of dpc_installSystemUpdate why the update could not be installed. */
interface IInnoInstallSystemUpdateCallback {
    void onInstallUpdateError(int errorCode, String errorMessage);
}
