package com.peldeza.innoservice;

/** Receives the state and progress of a bug report. */
interface IInnoBugReportCallback {
    void onStateUpdate(int state, int progress);
}
