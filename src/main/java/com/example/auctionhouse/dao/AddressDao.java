/*
 * Sends the delivery-address requests: each method builds a fresh header set with the fixed
 * TENANT-ID value and a bearer token read from LoginManager's current user. Where a body is needed
 * it serializes a map to JSON with Gson, then passes the built OkHttp request and the caller's
 * UIHandler to OkhttpUtils.stringRequest. The methods share no state and may be called in any
 * order. Each returns void, so results reach the caller only through the handler.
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

public class AddressDao {
    public static void AddAddress(Map<String, String> map, UIHandler handler) {
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        String json = new Gson().toJson(map);
        // FormBody.create here resolves to RequestBody's static create, so the body is the raw
        // JSON text, e.g. {"name":"x"}, sent with a JSON content type rather than as form-encoded
        // fields.
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online + "/customer/deliveryaddress/save")
                .post(requestBody)
                .headers(headers)
                .build(), handler); }
    public static void updateAddress(Map<String, String> map, UIHandler handler) {
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        String json = new Gson().toJson(map);
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // Same body shape as AddAddress, but it goes out as a PUT to /update instead of a POST to
        // /save.
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online + "/customer/deliveryaddress/update")
                .headers(headers)
                .put(requestBody)
                .build(), handler); }

    public static void getAddressList(UIHandler handler) {
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        // An empty map serializes to "{}", so the list call is a POST with an empty JSON object
        // rather than a bodiless GET.
        Map<String,String> map =new HashMap<>();
        String json = new Gson().toJson(map);
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online + "/customer/deliveryaddress/findAddressList")
                .post(requestBody)
                .headers(headers)
                .build(), handler); }
    /**
     * Sent with the same TENANT-ID and Authorization headers as the other address calls; the id is
     * appended raw as the last path segment.
     */
    public static void deleateAddress(String id,UIHandler handler) {
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization", "Bearer " + LoginManager.getInstance().getUserEntity().getAccess_token())
                .build();
        // DELETE without a body; the address is identified only by the path.
        OkhttpUtils.stringRequest(new Request.Builder()
                .url(UrlUtils.online + "/customer/deliveryaddress/"+id)
                .delete()
                .headers(headers)
                .build(), handler); }

}
