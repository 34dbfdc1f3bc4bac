/*
 * Sends the timed-auction requests, mostly under /limit paths. They fetch per-lot status, sign
 * numbers, the proxy price range and the lot's delay time and latest price, and they add a proxy
 * or submit a bid. Each method builds its own headers and request and passes them with the
 * caller's UIHandler to OkhttpUtils.stringRequest. Nothing is shared between calls, so their order
 * is left to the caller. isLotBond is the only call that sends no headers and uses a /customer
 * path.
 */
package com.example.auctionhouse.dao;

import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.UrlUtils;
import com.example.auctionhouse.utils.httputils.OkhttpUtils;
import com.google.gson.Gson;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AuctionTimeDao {
    public static void getauctionpower(int lotId , UIHandler handler){
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        // Bodiless GET keyed only by lotId.
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online + "/limit/timeauct/auctseniority?lotId="+lotId)
                .headers(headers)
                .build(), handler);
    }
    /**
     * 根据拍品id获取拍号
     */
    public static void getSignNumList(int lotId,UIHandler handler){
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        // Unlike AuctionDao.getSignNumList, this is keyed by lotId rather than auctionId.
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online+"/limit/sign/getSignNumList?lotId="+lotId)
                .headers(headers)
                .build(),handler);
    }
    /**
     * 代理出价的价格区间
     * @param lotId
     * @param handler
     */
    public static void getProxyScale(int lotId,UIHandler handler){
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        // Unlike AuctionDao.getProxyScale, this never sends a lastPrice and uses the /limit
        // prefix.
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online + "/limit/lotproxy/getProxyScale?lotId="+lotId)
                .headers(headers)
                .build(), handler);
    }
    /**
     * 新增代理
     */
    public static void addProxy(Map<String,Object> map,UIHandler handler){
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        String json = new Gson().toJson(map);
        // The Object map keeps numeric values as JSON numbers, and the text is sent as a JSON
        // body.
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"),json);
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online+"/limit/lotproxy/addProxy")
                .post(requestBody)
                .headers(headers)
                .build(),handler);
    }
    /**
     * 限时竞拍
     */
    public static void auct(Map<String,Object> map,UIHandler handler){
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        String json = new Gson().toJson(map);
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"),json);
        // The bid is a JSON POST built the same way as addProxy; only the path differs.
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online+"/limit/timeauct/auct")
                .post(requestBody)
                .headers(headers)
                .build(),handler);
    }
    /**
     * 获取拍品延时时间和最新价格
     */
    public static void getTimePrice(int lotId,UIHandler handler){
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        // This is under the lotproxy path, not timeauct, although it reads lot timing and price.
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online+"/limit/lotproxy/gettimeprice?lotId="+lotId)
                .headers(headers)
                .build(),handler);
    }

    /**
     * 判断lot是否缴纳保证金
     * @param handler
     */
    public static void isLotBond(int lotId,UIHandler handler){
        // Sent with no TENANT-ID or Authorization header, so it does not read LoginManager.
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online+ "/customer/lot/lotBondShow?lotId="+lotId)
                .build(), handler);
    }
}
