/*
 * Stand-in for the messaging app's old open SDK (com.tencent.mm.sdk, pre-2017 package, not served
 * by any registry): openapi.IWXAPI, the link to the installed messaging app. Only the members the
 * app calls are here.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    /** Registers the app id with the messaging app. */
    boolean registerApp(String appId);

    /** Sends a request to the messaging app; false when it was not sent. */
    boolean sendReq(PayReq req);

    /** Whether the messaging app is installed. */
    boolean isWXAppInstalled();
}
