/*
 * Asks the server for the latest app version with appType fixed at 1, as a GET without headers,
 * and passes the request and receiver to OkhttpUtils.stringRequest.
 */
package com.example.auctionhouse.dao;

import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.UrlUtils;
import com.example.auctionhouse.utils.httputils.OkhttpUtils;

import okhttp3.Request;

public class UpdateDao {
    public static void UpdateApp(UIHandler  receiver) {
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/customer/appversion/latestversion?appType=1")
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }
}
