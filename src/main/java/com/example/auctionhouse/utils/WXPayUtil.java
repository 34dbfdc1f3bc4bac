package com.example.auctionhouse.utils;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Checks for the messaging app before a payment through it is started.
 */
public class WXPayUtil {

    /**
     * Asks the messaging app's API whether the app is installed. No app id is needed for the
     * question.
     */
    public static boolean isWxAppInstalledAndSupported(Context context) {
        // false turns off the signature check of the messaging app for this API object.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null, false);
        return api.isWXAppInstalled();
    }
}
