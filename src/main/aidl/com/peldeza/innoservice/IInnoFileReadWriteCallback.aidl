package com.peldeza.innoservice;

/** Streams a file between the caller and the service. */
interface IInnoFileReadWriteCallback {
    /** Fills data and answers how many bytes it put there, -1 at the end. */
    int onRead(out byte[] data);
    void onWrite(in byte[] data, int length);
    void onComplete(boolean success);
}
