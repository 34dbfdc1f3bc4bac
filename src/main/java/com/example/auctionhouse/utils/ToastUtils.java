/*
 * Shows the given message in a short toast on the given context.
 */
package com.example.auctionhouse.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void getToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
