package com.example.auctionhouse.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.auctionhouse.app.CustomApplication;

/**
 * Keeps the push alias of the logged-in user. No push service is available, so the alias is only
 * kept in the app's preferences.
 */
public class MessageUtils {
    private static final String PREFS = "push";
    private static final String KEY_ALIAS = "alias";

    /** Sets the user id as the alias. */
    public static void addAlias(int userId) {
        // apply() writes to disk in the background; a read right after already sees the new value.
        CustomApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_ALIAS, String.valueOf(userId)).apply();
    }

    /** Removes the user's alias at logout. */
    public static void clearAlias(int userId) {
        SharedPreferences prefs = CustomApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Removes the alias only when it belongs to this user, so a logout under another id leaves
        // it. A missing alias never matches.
        if (String.valueOf(userId).equals(prefs.getString(KEY_ALIAS, null))) {
            prefs.edit().remove(KEY_ALIAS).apply();
        }
    }
}
