/*
 * Stand-in for the messaging app's old open SDK (com.tencent.mm.sdk, pre-2017 package, not served
 * by any registry): openapi.WXAPIFactory. The messaging app can't be installed here, so the API it
 * makes reports it as not installed and sends nothing (a payment through it stays unpaid). Only
 * the members the app calls are here.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }
        };
    }
}
