/*
 * Builds GET requests for the home page, auction and news lists, the auction calendar and read
 * messages, and passes each one with the caller's UIHandler to OkhttpUtils.stringRequest. No
 * method sets an HTTP method, so OkHttp sends a GET. Query values are concatenated into the URL
 * exactly as given. Most calls send the tenant id and a fixed Basic Authorization header. The two
 * date-list calls send no headers, and getreadmessage sends the logged-in user's bearer token.
 */
package com.example.auctionhouse.dao;

import android.text.TextUtils;

import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.UrlUtils;
import com.example.auctionhouse.utils.httputils.OkhttpUtils;

import okhttp3.Headers;
import okhttp3.Request;

public class HomeDao {

    /**
     * Requests the home page index with no parameters; the fixed TENANT-ID and Basic credentials
     * are the only input besides the URL.
     */
    public static void getHomeList(UIHandler<String> handler){
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization","Basic YXBwOmFwcA==")
                .build();
        OkhttpUtils.stringRequest(new  Request.Builder()
                .url(UrlUtils.online +"/customer/homepage/index")
                .headers(headers)
                .build(),handler);
    }

    /**
     * Lists the items of one auction with the page size fixed at 100; for auctionId 7 and page 2
     * the query ends in size=100&current=2&auctionId=7.
     */
    public static void getauctionList(int auctionId,int page,UIHandler<String> handler){
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization","Basic YXBwOmFwcA==")
                .build();
        OkhttpUtils.stringRequest(new  Request.Builder()
                .url(UrlUtils.online +"/customer/auction/auctionlistbyAuctionId?size=100&current=" + page + "&auctionId=" + auctionId)
                .headers(headers)
                .build(),handler);
    }

    public static void getSpecListbyDate(String date,UIHandler<String> handler){
        Request request = null;
        // TextUtils.isEmpty is true for null as well as for "", so both drop the date parameter
        // entirely instead of sending an empty value; neither branch attaches headers.
        if(!TextUtils.isEmpty(date)){
            request = new  Request.Builder()
                    .url(UrlUtils.online +"/customer/auction/speclistbydate?date=" + date)
                    .build();
        }else{
            request = new  Request.Builder()
                    .url(UrlUtils.online +"/customer/auction/speclistbydate")
                    .build();
        }

        OkhttpUtils.stringRequest(request,handler);
    }

    public static void getAuctionListbyDate(String date,UIHandler<String> handler){
        Request request = null;
        // Follows the same rule as getSpecListbyDate: a null or empty date requests the unfiltered
        // list, and no headers are sent.
        if(!TextUtils.isEmpty(date)){
            request = new  Request.Builder()
                    .url(UrlUtils.online +"/customer/auction/auctionlistbydate?date=" + date)
                    .build();
        }else{
            request = new  Request.Builder()
                    .url(UrlUtils.online +"/customer/auction/auctionlistbydate")
                    .build();
        }

        OkhttpUtils.stringRequest(request,handler);
    }

    public static void getCalendarList(String date,UIHandler<String> handler){
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization","Basic YXBwOmFwcA==")
                .build();
        OkhttpUtils.stringRequest(new  Request.Builder()
                .url(UrlUtils.online +"/customer/auction/auctioncalendar?date=" + date)
                .headers(headers)
                .build(),handler);
    }

    /**
     * Paged form of the date list: it hits the same auctionlistbydate endpoint as
     * getAuctionListbyDate, but with the size fixed at 5, the headers attached and tag sent as the
     * date parameter.
     */
    public static void getAuctionList(int page,String tag,UIHandler<String> handler){
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization","Basic YXBwOmFwcA==")
                .build();
        OkhttpUtils.stringRequest(new  Request.Builder()
                .url(UrlUtils.online +
                        "/customer/auction/auctionlistbydate?current=" + page + "&size=5&date=" + tag)
                .headers(headers)
                .build(),handler);
    }


    /**
     * Pages through news articles five at a time, sending page unchanged as current.
     */
    public static void getArticleList(int page,UIHandler<String> handler){
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization","Basic YXBwOmFwcA==")
                .build();
        OkhttpUtils.stringRequest(new  Request.Builder()
            .url(UrlUtils.online +"/customer/newsinfo/newsinfolist?size=5&current="+page)
            .headers(headers)
            .build(),handler);
    }

    public static void getreadmessage(UIHandler<String> handler){
        Headers headers = new Headers.Builder()
            .add("TENANT-ID", "2")
            .add("Authorization", "Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token())
            .build();
        OkhttpUtils.stringRequest(new  Request.Builder()
            .url(UrlUtils.online +"/customer/message/getReadMessage")
            .headers(headers)
            .build(),handler);
    }

}
