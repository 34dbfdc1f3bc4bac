/*
 * Builds the account requests: password, SMS and social login, logout, SMS code requests, password
 * change, phone binding, profile and identity data, and a follow status query. Each method hands
 * its request and the caller's UIHandler to OkhttpUtils.stringRequest. Login calls send fixed
 * Basic credentials. Calls made after login read the bearer token from LoginManager's user entity
 * when they run. JSON payloads are serialized with Gson and sent with an application/json media
 * type through FormBody.create, which is the static RequestBody.create inherited by FormBody. The
 * body is therefore raw JSON, not form-encoded.
 */
package com.example.auctionhouse.dao;

import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.bean.WxBean;
import com.example.auctionhouse.utils.AesUtils;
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

public class LoginDao {

    /**
     * Password grant: the password is encrypted with AesUtils.Encrypt before it goes into the
     * form. Any exception from that call propagates, and then no request is sent.
     */
    public static void getCheck(String mobile, String password, UIHandler handler) throws Exception {
        FormBody body =  new FormBody.Builder()
            .add("scope", "server")
            .add("username", mobile)
            .add("password", AesUtils.Encrypt(password,"AES_KEY_16_CHARS"))
            .add("DEVICE-TYPE","ANDROID")
            .build();

        // These Basic credentials differ from the ones used by the other login calls, and this is
        // the only request that sets Accept-Language.
        Headers headers = new Headers.Builder()
            .add("Authorization","Basic dGVzdDp0ZXN0")
            .add("TENANT-ID", "2")
            .add("Accept-Language"," zh-CN,zh;")
            .build();
        OkhttpUtils.stringRequest(new  Request.Builder()
            .url(UrlUtils.online +"/auth/oauth/token?grant_type=password")
            .post(body)
            .headers(headers)
            .build(),handler);
    }

    public static void LoginOut(UIHandler handler){

        Headers headers = new Headers.Builder()
            .add("TENANT-ID", "2")
            .add("Authorization", "Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token())
            .build();

        // The body is empty; it exists only so that delete(body) has a body to send.
        FormBody body =  new FormBody.Builder()
            .build();

        OkhttpUtils.stringRequest(new  Request.Builder()
            .url(UrlUtils.online +"/auth/token/logout")
            .headers(headers)
            .delete(body)
            .build(),handler);
    }

    /**
     * Sends a GET to /admin/mobile/{type}/{mobile} with only the tenant header. For type "x" and
     * mobile "123" the path ends in /admin/mobile/x/123.
     */
    public static void getValidation(UIHandler handler,String mobile,String type){
        Headers headers = new Headers.Builder()
            .add("TENANT-ID", "2")
            .build();
        OkhttpUtils.stringRequest(new  Request.Builder()
            .url(UrlUtils.online + "/admin/mobile/"+type+"/"+mobile)
            .headers(headers)
            .build(),handler);
    }

    /**
     * Uses the same URL pattern as getValidation, with a changepasswordsmscode segment before type
     * and mobile.
     */
    public static void getValidation2(UIHandler handler,String mobile,String type){
        Headers headers = new Headers.Builder()
            .add("TENANT-ID", "2")
            .build();
        OkhttpUtils.stringRequest(new  Request.Builder()
            .url(UrlUtils.online + "/admin/mobile/changepasswordsmscode/"+type+"/"+mobile)
            .headers(headers)
            .build(),handler);
    }

    /**
     * Posts the map as JSON with no headers at all, so neither TENANT-ID nor a bearer token is
     * sent.
     */
    public static void changePassword(Map<String,String> objectHashMap, UIHandler handler){
        Gson gson = new Gson();
        String json = gson.toJson(objectHashMap);
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        OkhttpUtils.stringRequest(new  Request.Builder()
            .url(UrlUtils.online + "/admin/appuser/changepassword")
            .post(body)
            .build(),handler);
    }

    /**
     * SMS login: mobile gets the "SMS@" prefix, and mobile, code and grant_type all travel in the
     * query string, while the POST body stays empty. DEVICE-TYPE goes in a header here, whereas
     * getCheck puts it in the form.
     */
    public static void noPasswordLogin(String mobile,String code,UIHandler handler) {
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization","Basic YXBwOmFwcA==")
                .add("DEVICE-TYPE","ANDROID")
                .build();
        FormBody body =  new FormBody.Builder()
                .build();
        OkhttpUtils.stringRequest(new  Request.Builder()
                .url(UrlUtils.online +"/auth/mobile/token/sms?mobile=SMS@"+mobile+"&code="+code+"&grant_type=mobile")
                .headers(headers)
                .post(body)
                .build(),handler);
    }

    /**
     * The code is sent after the "WX@" prefix.
     */
    public static void wxLogin(String code,UIHandler handler) {
        // Only the tenant header is sent; the request is a GET with the prefixed code in the path.
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .build();
        OkhttpUtils.stringRequest(new  Request.Builder()
                .url(UrlUtils.online + "/admin/social/getUserInfoByCode/WX@"+code)
                .headers(headers)
                .build(),handler);
    }
    /**
     * Works like wxLogin, but the code is sent after the "ALI@" prefix.
     */
    public static void zfbLogin(String code,UIHandler handler) {
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .build();
        OkhttpUtils.stringRequest(new  Request.Builder()
                .url(UrlUtils.online + "/admin/social/getUserInfoByCode/ALI@"+code)
                .headers(headers)
                .build(),handler);
    }

    /**
     * Mutates the caller's wxBean by storing code in it before serializing, so the change stays
     * visible to the caller afterwards. The JSON is sent with PUT.
     */
    public static void bundPhone(String code, WxBean wxBean, UIHandler handler){
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .build();

        wxBean.setMsmCode(code);
        Gson gson = new Gson();
        String json = gson.toJson(wxBean);
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        OkhttpUtils.stringRequest(new  Request.Builder()
                .url(UrlUtils.online + "/admin/social/addUserInfo")
                .put(body)
                .headers(headers)
                .build(),handler);
    }

    /**
     * The prefix on openid and the grant_type always match: WX@ with WX, ALI@ with ALI. A null type
     * throws NullPointerException.
     */
    public static void login(String openid,String type,UIHandler handler) {

        // Anything other than "WX" is treated as an Alipay login
        String grantType = "WX";
        // The comparison is case-sensitive: with openid "abc", type "WX" gives mobile "WX@abc" and
        // grant_type "WX", while "wx" gives "ALI@abc" and "ALI".
        if(type.equals("WX")){
            openid = "WX@"+openid;
        }else{
            openid = "ALI@"+openid;
            grantType = "ALI";
        }
        Headers headers = new Headers.Builder()
                .add("TENANT-ID", "2")
                .add("Authorization","Basic YXBwOmFwcA==")
                .add("DEVICE-TYPE","ANDROID")
                .build();
        // The prefixed openid is sent under the form field "mobile", and grant_type goes in the
        // body rather than in the URL.
        FormBody body =  new FormBody.Builder()
                .add("mobile", openid)
                .add("grant_type", grantType)
                .build();
        OkhttpUtils.stringRequest(new  Request.Builder()
                .url(UrlUtils.online +"/auth/mobile/token/social")
                .post(body)
                .headers(headers)
                .build(),handler);
    }

    /**
     * Fetches a chat token with a GET; the bearer token makes this depend on a stored user entity.
     */
    public static void getrongToken(UIHandler handler){

        Headers headers = new Headers.Builder()
            .add("TENANT-ID", "2")
            .add("Authorization", "Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token())
            .build();

        OkhttpUtils.stringRequest(new  Request.Builder()
            .url(UrlUtils.online +"/customer/rongcloud/gettoken")
            .headers(headers)
            .build(),handler);
    }

    /**
     * Reads the current user's personal data; like every bearer call, a missing user entity throws
     * NullPointerException while the headers are built.
     */
    public static void getuserinfo(UIHandler handler){

        Headers headers = new Headers.Builder()
            .add("TENANT-ID", "2")
            .add("Authorization", "Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token())
            .build();

        OkhttpUtils.stringRequest(new  Request.Builder()
            .url(UrlUtils.online +"/admin/appuser/personaldata")
            .headers(headers)
            .build(),handler);
    }

    /**
     * Posts the map as a JSON object with the bearer token; for example, a map of nickname to "A"
     * becomes {"nickname":"A"}.
     */
    public static void submituserinfo(Map<String,String> objectHashMap, UIHandler handler){
        Headers headers = new Headers.Builder()
            .add("TENANT-ID", "2")
            .add("Authorization", "Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token())
            .build();

        Gson gson = new Gson();
        String json = gson.toJson(objectHashMap);
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        OkhttpUtils.stringRequest(new  Request.Builder()
            .url(UrlUtils.online + "/admin/appuser/edituser")
            .post(body)
            .headers(headers)
            .build(),handler);
    }

    /**
     * Sends the same JSON and headers as submituserinfo, but to the editauthinfo endpoint.
     */
    public static void submitauthinfo(Map<String,String> objectHashMap, UIHandler handler){
        Headers headers = new Headers.Builder()
            .add("TENANT-ID", "2")
            .add("Authorization", "Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token())
            .build();

        Gson gson = new Gson();
        String json = gson.toJson(objectHashMap);
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        OkhttpUtils.stringRequest(new  Request.Builder()
            .url(UrlUtils.online + "/admin/appuser/editauthinfo")
            .post(body)
            .headers(headers)
            .build(),handler);
    }

    public static void getToken(UIHandler handler){
        Headers headers = new Headers.Builder()
            .add("TENANT-ID", "2")
            .add("Authorization", "Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token())
            .build();
        Gson gson = new Gson();
        // Gson turns the empty map into "{}", so the POST carries an empty JSON object.
        String json = gson.toJson(new HashMap());
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        OkhttpUtils.stringRequest(new  Request.Builder()
            .url(UrlUtils.online + "/admin/aliyunauth/getverifytoken")
            .post(body)
            .headers(headers)
            .build(),handler);
    }

    public static void verifyResult(UIHandler handler){
        Headers headers = new Headers.Builder()
            .add("TENANT-ID", "2")
            .add("Authorization", "Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token())
            .build();
        Gson gson = new Gson();
        // Posts an empty JSON object "{}" in the same way as getToken, to the verify result
        // endpoint.
        String json = gson.toJson(new HashMap());
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        OkhttpUtils.stringRequest(new  Request.Builder()
            .url(UrlUtils.online + "/admin/aliyunauth/verifyresult")
            .post(body)
            .headers(headers)
            .build(),handler);
    }

    /**
     * Queries the follow status with a GET carrying the bearer token.
     */
    public static void mySignNo(UIHandler handler){
        Headers headers = new Headers.Builder()
            .add("TENANT-ID", "2")
            .add("Authorization", "Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token())
            .build();

        OkhttpUtils.stringRequest(new  Request.Builder()
            .url(UrlUtils.online +"/customer/follow/mysignno")
            .headers(headers)
            .build(),handler);
    }
}
