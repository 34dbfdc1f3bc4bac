package com.example.auctionhouse.app;

import android.content.Context;

import com.example.auctionhouse.entity.LoginUserInfo;
import com.google.gson.Gson;

/**
 * Keeps the logged-in user across starts, in the app's preferences.
 */
public class LocalKeeperNew {
    private static final String PREFS = "user";
    private static final String KEY_USER = "user_info";

    /** Saves the user and makes it the current one. */
    public static void writeUserInfo(Context context, LoginUserInfo info) {
        // apply() writes in the background. The in-memory user is set right away, so readers see
        // it without waiting.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_USER, new Gson().toJson(info)).apply();
        LoginManager.getInstance().setUserEntity(info);
    }

    static LoginUserInfo readUserInfo(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_USER, null);
        // With no saved user this returns an empty LoginUserInfo, the guest, instead of null.
        return json == null ? new LoginUserInfo() : new Gson().fromJson(json, LoginUserInfo.class);
    }
}
