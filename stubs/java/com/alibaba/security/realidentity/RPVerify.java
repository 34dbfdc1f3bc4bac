/*
 * Stand-in for the cloud real-person verification SDK (com.alibaba.security.realidentity, shipped
 * as a console download, not served by any registry): RPVerify, which runs the face
 * verification. There is no face verification here, so it always refuses: the listener gets
 * RPResult.AUDIT_FAIL on the main thread. Only the members the app calls are here.
 */
package com.alibaba.security.realidentity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RPVerify {

    private RPVerify() {
    }

    /**
     * Starts the verification for the server's {@code verifyToken}; the outcome comes through
     * {@code listener} later, never from inside this call.
     */
    public static void start(Context context, String verifyToken, final RPEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(RPResult.AUDIT_FAIL, "-1", "Face verification is not available");
            }
        });
    }
}
