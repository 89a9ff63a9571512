package com.peldeza.innoservice;

/** Tells the caller of dpc_clearApplicationUserData how the clearing ended. */
interface IInnoClearAppUserDataCallback {
    void onApplicationUserDataCleared(String packageName, boolean succeeded);
}
