/*
 * Stand-in for the share SDK's core (com.mob.MobSDK, served only from its vendor's own repository,
 * not by any registry): MobSDK, which hands out the application context the SDK runs with. Only
 * the members the app calls are here.
 */
package com.mob;

import android.content.Context;

import com.example.auctionhouse.app.CustomApplication;

public class MobSDK {

    private MobSDK() {
    }

    /** The application context. */
    public static Context getContext() {
        return CustomApplication.getAppContext();
    }
}
