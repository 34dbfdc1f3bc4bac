/*
 * Fetches a spec's details and its paged lot list, attaching TENANT-ID and Bearer headers only
 * when LoginManager reports the user as logged in, and otherwise sending the same URL with no
 * headers. The headers are built before that check, so both methods read the access token even
 * when the user is not logged in and need a user entity either way.
 */
package com.example.auctionhouse.dao;

import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.UrlUtils;
import com.example.auctionhouse.utils.httputils.OkhttpUtils;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class SpecDetailDao {
    public static void getSpecDetail(int specId, final UIHandler  receiver) {
        Headers headers=new Headers.Builder().add("TENANT-ID","2").add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token()).build();
        // The initial null never reaches stringRequest, because both branches below assign a
        // request.
        Request request = null;
        if (LoginManager.getInstance().getUserEntity().isLogin()){
            request=new Request.Builder()
                    .url(UrlUtils.online+"/customer/spec/specdetails?specId="+specId)
                    .headers(headers)
                    .build();
        }else{
            request=new Request.Builder()
                    .url(UrlUtils.online+"/customer/spec/specdetails?specId="+specId)
                    .build();
        }

        OkhttpUtils.stringRequest(request, receiver);
    }

    /**
     * direction is concatenated unencoded. lotName is added as an encoded query parameter, so
     * '&', '#' and '+' stay in the name, and a null one is sent with no value.
     */
    public static void getLotlist(int specId, int orderColumn, String direction, String lotName, int current, UIHandler  receiver) {
        Headers headers=new Headers.Builder().add("TENANT-ID","2").add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token()).build();
        // HttpUrl.get throws IllegalArgumentException if the string does not parse as an http or
        // https URL; for example, specId 5, orderColumn 1, direction asc and current 2 give
        // ?specId=5&orderColumn=1&direction=asc&size=10&current=2 before lotName is appended.
        HttpUrl url = HttpUrl.get(UrlUtils.online+"/customer/spec/lotlist?specId="+specId+"&orderColumn="+orderColumn+"&direction="+direction+"&size=10&current="+current)
                .newBuilder().addQueryParameter("lotName", lotName).build();
        Request request = null;
        if (LoginManager.getInstance().getUserEntity().isLogin()){
            request=new Request.Builder()
                    .url(url)
                    .headers(headers)
                    .build();
        }else{
            request=new Request.Builder()
                    .url(url)
                    .build();
        }
        OkhttpUtils.stringRequest(request, receiver);
    }
}
