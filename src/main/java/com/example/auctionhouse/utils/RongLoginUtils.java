package com.example.auctionhouse.utils;

import com.example.auctionhouse.dao.LoginDao;
import com.example.auctionhouse.utils.httputils.Result;

import org.json.JSONObject;

/**
 * Signs the user in to the live video service before a live room opens.
 */
public class RongLoginUtils {
    /**
     * The video service token of the signed-in user. The video service here (cn.app.VideoService)
     * has no sign-in call, so the token is only kept.
     */
    private static String token;

    /**
     * Asks the server for the user's video service token; a failed call leaves the old one.
     */
    public static void initrong() {
        // Asynchronous. token is set later on the network thread and may still be unset right
        // after this returns.
        LoginDao.getrongToken(new UIHandler() {
            @Override
            public void onSuccess(Result result) throws Exception {
                JSONObject object = new JSONObject(result.getData().toString());
                // A reply without a code counts as a failure through the default of 1; only code 0
                // stores the token.
                if (object.optInt("code", 1) == 0) {
                    token = object.optString("data");
                }
            }

            @Override
            public void onError(Result result) {

            }
        });
    }
}
