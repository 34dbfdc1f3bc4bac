/*
 * Wraps the auction-side endpoints: price submission, sign-number lookup and saving, lot lists,
 * proxy settings, deposit checks, the live address, lot detail and the real-time price. Requests
 * given no post body go out as GETs, Request.Builder's default, with their arguments concatenated
 * into the query string. Most calls attach TENANT-ID plus a bearer token read at call time.
 * getRightList and getlotDetail send only TENANT-ID, and getliveaddress sends no headers. Paths
 * are split across /proxy, /limit, /customer and /manage prefixes, so near-duplicates such as
 * addProxy and addProxy2 reach different paths.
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

public class AuctionDao {

    public static void submitprice(Map<String,Object> map,UIHandler handler){
        // The token is read from LoginManager on every call, so no header is kept between requests
        // and a replaced token is picked up on the next call.
        Headers headers = new Headers.Builder()
                .add("TENANT-ID","2")
                .add("Authorization","Bearer "+LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        Gson gson = new Gson();
        String json = gson.toJson(map);
        // Because the map holds Objects, Gson writes numbers as JSON numbers: an Integer 100
        // becomes 100, not "100".
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"),json);
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online+"/proxy/lotauctbase/pushPrice")
                .headers(headers)
                .post(requestBody)
                .build(),handler);
    }

    public static void setSignNo(String auctionId,UIHandler handler){
        Headers headers = new Headers.Builder()
                .add("TENANT-ID","2")
                .add("Authorization","Bearer "+LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        // No body and no method call, so this is a GET with auctionId in the query.
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online+"/proxy/sign/isSetSignNo?auctionId="+auctionId)
                .headers(headers)
                .build(),handler);
    }

    public static void getRightList(String current, String specId, UIHandler handler){
        Headers headers = new Headers.Builder()
                .add("TENANT-ID","2")
                .build();
        // No Authorization header is added, so this call does not read LoginManager; current and
        // specId are inserted into the query exactly as passed.
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online+"/customer/spec/lotlist?current="+current+"&specId="+specId)
                .headers(headers)
                .build(),handler);
    }

    public static void getBroadCatRightList(String small, String big, String specId,String tag, UIHandler handler){
        Headers headers = new Headers.Builder()
                .add("TENANT-ID","2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        // All four arguments are appended as query parameters in the fixed order small, big,
        // specId, tag.
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online+"/customer/spec/getLotNowList?small="+small+"&big="+big+"&specId="+specId+"&tag="+tag)
                .headers(headers)
                .build(),handler);
    }

    public static void getSignNumList(String auctionId,UIHandler handler){
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        // Keyed by auctionId under /proxy/sign; AuctionTimeDao.getSignNumList uses /limit/sign
        // keyed by lotId instead.
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online+"/proxy/sign/getSignNumList?auctionId="+auctionId)
                .headers(headers)
                .build(),handler);
    }

    public static void saveSignNum(Map<String, String> map,UIHandler handler){
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        Gson gson = new Gson();
        String json = gson.toJson(map);
        // The String map is sent as a flat JSON object of string values.
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"),json);
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online+ "/proxy/sign/saveSign")
                .headers(headers)
                .post(requestBody)
                .build(), handler);
    }

    public static void getZYTS(Map<String, String> map, UIHandler handler) {
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        Gson gson = new Gson();
        String json = gson.toJson(map);
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"),json);
        // Sent as a JSON POST, not a GET.
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online + "/manage/specialperformance/getAndUpdateCorrigendum")
                .headers(headers)
                .post(requestBody)
                .build(), handler);
    }

    public static void getProxy(int lotId, UIHandler handler) {
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        // The int lotId is written in decimal form, e.g. 42 gives "getProxy?lotId=42".
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online + "/limit/lotproxy/getProxy?lotId=" + lotId)
                .headers(headers)
                .build(), handler);
    }
    public static void getProxyScale(int lastPrice, int lotId, UIHandler handler){
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        Request request;
        // Zero means no last price is sent: lotId 7 with lastPrice 0 gives
        // "getProxyScale?lotId=7", while lastPrice 1500 gives
        // "getProxyScale?lotId=7&lastPrice=1500"; a negative value is still appended.
        if(lastPrice!=0){
             request = new Request.Builder()
                    .url(UrlUtils.online + "/proxy/lotproxy/getProxyScale?lotId="+lotId+"&lastPrice="+lastPrice)
                    .headers(headers)
                    .build();
        }else {
             request = new Request.Builder()
                    .url(UrlUtils.online + "/proxy/lotproxy/getProxyScale?lotId="+lotId)
                    .headers(headers)
                    .build();
        }
        // Both branches share the same headers and differ only in the URL, so the request is built
        // once per call and sent here.
        OkhttpUtils.stringRequest(request,handler);
    }

    public static void cancelProxy(int id, UIHandler handler) {
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        // Cancelling is a bodiless GET with the id in the query.
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online + "/limit/lotproxy/cancelProxy?id=" + id)
                .headers(headers)
                .build(), handler);
    }

    public static void addProxy(Map<String,Object> map, UIHandler handler){
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        String json = new Gson().toJson(map);
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"),json);
        // Posts under /proxy/lotproxy; addProxy2 below is identical except for the /limit prefix.
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online+"/proxy/lotproxy/addProxy")
                .post(requestBody)
                .headers(headers)
                .build(),handler);
    }
    public static void addProxy2(Map<String,Object> map, UIHandler handler){
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        String json = new Gson().toJson(map);
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"),json);
        // Same path and body as AuctionTimeDao.addProxy.
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online+"/limit/lotproxy/addProxy")
                .post(requestBody)
                .headers(headers)
                .build(),handler);
    }


    //判断当前标的/拍品是否缴纳保证金
    public static void getSpecOrLotMOney(String key, int value, UIHandler handler) {
        // key becomes the query parameter name and value its value, e.g. key "lotId" with value 12
        // gives "findSpecOrLotDeposit?lotId=12", so the caller decides which kind of id is
        // checked.
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online + "/customer/depositorder/findSpecOrLotDeposit?"+key+"="+value)
                .headers(headers)
                .build(), handler);
    }

    /**
     * 获取直播地址
     * @param handler
     */
    public static void getliveaddress(String id,UIHandler handler){
        // No headers at all, not even TENANT-ID; the id is the last path segment.
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online+ "/manage/liveaddress/"+id)
                .build(), handler);
    }
    /**
     * 获取拍品详情
     * lotId就是拍品的id
     * @param handler
     */

    public static void getlotDetail(int lotId,UIHandler handler){
        // Only TENANT-ID is set, so the detail can be requested without reading an access token.
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .build();
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online+ "/customer/lot/lotDetail?lotId="+lotId)
                .headers(headers)
                .build(), handler);
    }
    /**
     * 拍品实时价格
     */
    public static void getlotcjjl(int lotId,UIHandler handler){
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        // Uses the /limit/timeauct prefix shared with AuctionTimeDao's timed-auction calls.
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online+ "/limit/timeauct/getRealTimePrice?lotId="+lotId)
                .headers(headers)
                .build(), handler);
    }
}
