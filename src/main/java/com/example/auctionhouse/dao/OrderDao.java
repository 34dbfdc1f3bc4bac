/*
 * Builds the order requests: the default delivery address, order state updates, removal of an
 * order result and logistics details. Every call carries the tenant id and the bearer token read
 * from LoginManager at call time, and hands the request with the caller's UIHandler to
 * OkhttpUtils.stringRequest. POST and DELETE payloads are Gson-serialized JSON sent through
 * FormBody.create, which is the inherited RequestBody.create. The bodies are therefore raw JSON,
 * not form-encoded.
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

public class OrderDao {

    public static void getAddress(UIHandler handler){
        Headers headers = new Headers.Builder()
            .add("TENANT-ID", "2")
            .add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token())
            .build();
        OkhttpUtils.stringRequest(new  Request.Builder()
            .url(UrlUtils.online +"/customer/deliveryaddress/getCurDefaultAddress")
            .headers(headers)
            .build(),handler);
    }

    /**
     * The order id travels in the query string, and the body is the empty JSON object "{}"
     * serialized from an empty map.
     */
    public static void updateOrder(String orderId,UIHandler handler){
        Headers headers = new Headers.Builder()
            .add("TENANT-ID", "2")
            .add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token())
            .build();

        HashMap<String,String> objectHashMap = new HashMap<>();
        Gson gson = new Gson();
        String json = gson.toJson(objectHashMap);
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        OkhttpUtils.stringRequest(new  Request.Builder()
            .url(UrlUtils.online +"/customer/order/updateOrderState?orderId="+orderId)
            .post(body)
            .headers(headers)
            .build(),handler);
    }

    /**
     * Posts the caller's map as JSON to updateOrderListInfo; the map is sent as given.
     */
    public static void updateOrderState(Map<String,String> objectHashMap, UIHandler handler) {
        Headers headers = new Headers.Builder()
            .add("TENANT-ID", "2")
            .add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token())
            .build();

        Gson gson = new Gson();
        String json = gson.toJson(objectHashMap);
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        OkhttpUtils.stringRequest(new  Request.Builder()
            .url(UrlUtils.online +"/customer/order/updateOrderListInfo")
            .headers(headers)
            .post(body)
            .build(),handler);
    }

    /**
     * Takes Object values, so Gson writes numbers and booleans as JSON literals, not as strings;
     * for example, 5 becomes 5, not "5".
     */
    public static void removeOrderId(Map<String,Object> objectHashMap, UIHandler handler) {
        Headers headers = new Headers.Builder()
            .add("TENANT-ID", "2")
            .add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token())
            .build();

        Gson gson = new Gson();
        String json = gson.toJson(objectHashMap);
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The JSON goes in the body of a DELETE request, not in the URL.
        OkhttpUtils.stringRequest(new  Request.Builder()
            .url(UrlUtils.online +"/customer/orderresult/removeOrderId")
            .headers(headers)
            .delete(body)
            .build(),handler);
    }

    /**
     * Uses a GET with orderId appended without encoding; a null id is sent as the text "null".
     */
    public static void getLogisticsDetail(String orderId,UIHandler handler){
        Headers headers = new Headers.Builder()
            .add("TENANT-ID", "2")
            .add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token())
            .build();
        OkhttpUtils.stringRequest(new  Request.Builder()
            .url(UrlUtils.online +"/customer/logistics/information?orderId="+orderId)
            .headers(headers)
            .build(),handler);
    }
}
