package com.example.auctionhouse.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Checks for the mobile payment app before a payment is started.
 */
public class ZhifubaoUtils {

    /**
     * True when an installed app handles the payment app's "alipays://" link, i.e. the payment
     * app is installed.
     */
    public static boolean isAliPayInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        // Nothing is launched; only whether some activity resolves the link is checked.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
