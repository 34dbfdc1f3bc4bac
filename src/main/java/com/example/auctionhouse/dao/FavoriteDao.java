/*
 * Handles favorites and follow reminders. It reads favorited catalog records, specs and lots and
 * auction history by type. It adds or removes favorites and follows, reads follow status and gets
 * the want-to-auction flag and lists. Every method sets TENANT-ID and a bearer token read from
 * LoginManager at call time. Reads are GETs, two of them with query parameters. Writes build a
 * small HashMap, serialize it to JSON with Gson and POST it. Results reach the caller only through
 * the UIHandler passed to OkhttpUtils.stringRequest.
 */
package com.example.auctionhouse.dao;

import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.UrlUtils;
import com.example.auctionhouse.utils.httputils.OkhttpUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class FavoriteDao {
    /**
     * 查询我收藏的特征记录
     *
     * @param handler
     */
    public static void getFavoriteLog(UIHandler handler) {

        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        // The three favorite reads differ only in their last path segment: myfavcatalog, myfavspec
        // and myfavlot.
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online + "/customer/favoritesspec/myfavcatalog")
                .headers(headers)
                .build(), handler);
    }

    /**
     * 查询我收藏的特征
     *
     * @param handler
     */
    public static void getFavoriteSpeic(UIHandler handler) {

        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online + "/customer/favoritesspec/myfavspec")
                .headers(headers)
                .build(), handler);
    }

    /**
     * 查询我收藏的拍品
     *
     * @param handler
     */
    public static void getFavoriteLot(UIHandler handler) {

        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online + "/customer/favoritesspec/myfavlot")
                .headers(headers)
                .build(), handler);
    }

    /**
     * 查询参加活动/标的/尾款
     *
     * @param type
     * @param handler
     */
    public static void getHistoryAuction(int type, UIHandler handler) {

        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        // The int type is written into the query, e.g. type 2 gives "historyauction?type=2".
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online + "/customer/follow/historyauction?type=" + type)
                .headers(headers)
                .build(), handler);
    }

    /**
     * favType类别
     * specLotId特征/标的的id
     *
     * @param favType
     * @param specLotId
     */
    public static void addfavorite(String favType, String specLotId, UIHandler handler) {
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        // Both values are Strings, so Gson writes them as JSON strings even when they hold digits,
        // e.g. {"favType":"1","specLotId":"35"}; HashMap gives no fixed key order.
        Map<String, String> map = new HashMap<>();
        map.put("favType", favType);
        map.put("specLotId", specLotId);
        String json = new Gson().toJson(map);
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online + "/customer/favoritesspec/addfav")
                .post(requestBody)
                .headers(headers)
                .build(), handler);
    }

    /**
     * favType类别
     * specLotId特征/标的的id
     *
     * @param favType
     * @param specLotId
     */
    public static void removefavorite(String favType, String specLotId, UIHandler handler) {
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        // The body is identical to addfavorite's; only the path differs, and removal is still a
        // POST, not a DELETE.
        Map<String, String> map = new HashMap<>();
        map.put("favType", favType);
        map.put("specLotId", specLotId);
        String json = new Gson().toJson(map);
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online + "/customer/favoritesspec/removefav")
                .post(requestBody)
                .headers(headers)
                .build(), handler);
    }

    /**
     * 提醒跟拍接口
     *
     * @param remind
     * @param followType
     * @param specLotId
     * @param handler
     */
    public static void addfollow(String remind, String followType, String specLotId, UIHandler handler) {
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        // remind is the extra key compared with removefollow, which sends only followType and
        // specLotId.
        Map<String, String> map = new HashMap<>();
        map.put("followType", followType);
        map.put("specLotId", specLotId);
        map.put("remind", remind);
        String json = new Gson().toJson(map);
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online + "/customer/follow/addfollow")
                .post(requestBody)
                .headers(headers)
                .build(), handler);
    }

    /**
     * 取消提醒跟拍
     *
     * @param followType
     * @param specLotId
     * @param handler
     */
    public static void removefollow(String followType, String specLotId, UIHandler handler) {
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        Map<String, String> map = new HashMap<>();
        map.put("followType", followType);
        map.put("specLotId", specLotId);
        String json = new Gson().toJson(map);
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // Removal is a POST to removefollow rather than a DELETE.
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online + "/customer/follow/removefollow")
                .post(requestBody)
                .headers(headers)
                .build(), handler);
    }

    /**
     * 获取跟拍状态
     *
     * @param followType
     * @param specLotId
     * @param handler
     */
    public static void getfollowstatus(String followType, String specLotId, UIHandler handler) {
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        // Unlike add/remove, both values travel in the query string of a GET instead of a JSON
        // body.
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online + "/customer/follow/followstatus?followType=" + followType + "&specLotId=" + specLotId)
                .headers(headers)
                .build(), handler);
    }

    /**
     * 获取是否需要操作保留价接口以及信息确认接口
     *
     * @param handler
     */
    public static void wantauctionFlag(UIHandler handler) {
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        // Takes no parameters, so the response can vary only with the user behind the token.
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online + "/customer/follow/wantauctionFlag")
                .headers(headers)
                .build(), handler);
    }

    /**
     * 获取用户期望拍品参拍列表
     *
     * @param handler
     */
    public static void wantauctionlot(UIHandler handler) {
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        // wantauctionlot and wantauctionspec below differ only in their last path segment.
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online + "/customer/follow/wantauctionlot")
                .headers(headers)
                .build(), handler);
    }

    /**
     * 获取用户期望标的参拍列表
     *
     * @param handler
     */
    public static void wantauctionspec(UIHandler handler) {
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online + "/customer/follow/wantauctionspec")
                .headers(headers)
                .build(), handler);
    }
}
