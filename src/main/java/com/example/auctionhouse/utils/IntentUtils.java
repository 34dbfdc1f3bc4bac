/*
 * Starts the login screen through the application context, so callers need no Activity.
 */
package com.example.auctionhouse.utils;

import android.content.Intent;

import com.example.auctionhouse.act.LoginActivity;
import com.example.auctionhouse.app.CustomApplication;

public class IntentUtils {
    /** Opens the login screen from anywhere. */
    public static void Login() {
        Intent intent = new Intent(CustomApplication.getAppContext(), LoginActivity.class);
        // Required to start an Activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CustomApplication.getAppContext().startActivity(intent);
    }
}
