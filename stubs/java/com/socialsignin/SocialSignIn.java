/*
 * Stand-in for the WeChat and Alipay sign-in SDKs (not served by any registry). No such app can
 * be reached here, so every request is refused: onRefused is called at once and onCode, which a
 * granted sign-in would call, never is.
 */
package com.socialsignin;

import android.app.Activity;

public class SocialSignIn {

    /** Receives the outcome of one sign-in request. */
    public interface Callback {
        void onCode(String code);

        void onRefused(String reason);
    }

    /** type is "WX" or "ALI". */
    public static void requestCode(Activity activity, String type, Callback callback) {
        callback.onRefused("WX".equals(type) ? "微信授权登录不可用" : "支付宝授权登录不可用");
    }
}
