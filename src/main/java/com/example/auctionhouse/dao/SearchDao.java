/*
 * Sends search and browse-tracking requests without any TENANT-ID or Authorization header and
 * without reading LoginManager, so they work with no logged-in user. Five methods POST the
 * caller's map, serialized by Gson as application/json, while getTagType does a GET with the tag
 * type in the query. Each request goes to OkhttpUtils.stringRequest together with its UIHandler.
 */
package com.example.auctionhouse.dao;

import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.UrlUtils;
import com.example.auctionhouse.utils.httputils.OkhttpUtils;
import com.google.gson.Gson;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class SearchDao {
    /**
     * The tag type is concatenated as a plain int; for example, 3 gives tagType=3.
     */
    public static void getTagType(int tagType, final UIHandler  receiver) {
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/customer/search/getTagByType?tagType="+tagType)
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }

    /**
     * The map passes through as given; entries with null values are left out of the JSON by Gson's
     * defaults.
     */
    public static void getAuctionList(Map<String, Object> map, UIHandler  receiver) {
        String body=new Gson().toJson(map);
        RequestBody requestBody=FormBody.create(MediaType.parse("application/json; charset=utf-8"),body);
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/customer/search/getAuctionList").post(requestBody)
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }

    /**
     * Handles the body the same way as getAuctionList, but posts to search/getSpecList.
     */
    public static void getSpeicList(Map<String, Object> map, UIHandler  receiver) {
        String body=new Gson().toJson(map);
        RequestBody requestBody=FormBody.create(MediaType.parse("application/json; charset=utf-8"),body);
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/customer/search/getSpecList").post(requestBody)
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }

    /**
     * Handles the body the same way as getAuctionList, but posts to search/getLotList.
     */
    public static void getLotList(Map<String, Object> map, UIHandler  receiver) {
        String body=new Gson().toJson(map);
        RequestBody requestBody=FormBody.create(MediaType.parse("application/json; charset=utf-8"),body);
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/customer/search/getLotList").post(requestBody)
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }

    /**
     * Handles the body the same way as getAuctionList, but posts to search/getNewsList.
     */
    public static void getNewsist(Map<String, Object> map, UIHandler  receiver) {
        String body=new Gson().toJson(map);
        RequestBody requestBody=FormBody.create(MediaType.parse("application/json; charset=utf-8"),body);
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/customer/search/getNewsList").post(requestBody)
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }

    /**
     * Builds the body the same way as the search calls, but posts to like/addBrowse instead of the
     * search path.
     */
    public static void addbrowse(Map<String, Object> map, UIHandler  receiver) {
        String body=new Gson().toJson(map);
        RequestBody requestBody=FormBody.create(MediaType.parse("application/json; charset=utf-8"),body);
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/customer/like/addBrowse").post(requestBody)
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }
}
