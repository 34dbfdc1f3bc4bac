// Stand-in for the WeChat/Alipay sign-in SDKs (not served by any registry): always refuses.
package com.socialsignin;

import android.app.Activity;

/**
 * Asks a social account app for a sign-in code. Here no such app can be reached, so every request
 * is refused.
 */
public class SocialSignIn {

    /** Receives the outcome of one sign-in request. */
    public interface Callback {
        void onCode(String code);

        void onRefused(String reason);
    }

    /**
     * type is "WX" or "ALI". The callback gets the refusal at once.
     */
    public static void requestCode(Activity activity, String type, Callback callback) {
        callback.onRefused("WX".equals(type) ? "微信授权登录不可用" : "支付宝授权登录不可用");
    }
}
