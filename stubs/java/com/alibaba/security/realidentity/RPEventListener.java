/*
 * Stand-in for the cloud real-person verification SDK (com.alibaba.security.realidentity, shipped
 * as a console download, not served by any registry): RPEventListener, told the outcome of
 * RPVerify.start.
 */
package com.alibaba.security.realidentity;

public abstract class RPEventListener {

    /** Called on the main thread when the verification has ended. */
    public abstract void onFinish(RPResult auditResult, String code, String msg);
}
