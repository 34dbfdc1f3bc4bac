/*
 * Builds HTTP requests for orders, payments, deposits and blacklist lookups against the server
 * root in UrlUtils.online, and passes each one with its UIHandler to OkhttpUtils.stringRequest;
 * none of these methods reads the response itself. Every method except getFocusList and getPhone
 * attaches a TENANT-ID header of 2 and a Bearer token taken from LoginManager's current user
 * entity, so that entity must exist before those methods are called. POST bodies are maps
 * serialized by Gson and sent as application/json, and GETs carry their parameters concatenated
 * into the URL. The class holds no state, so its methods can be called in any order.
 */
package com.example.auctionhouse.dao;

import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.UrlUtils;
import com.example.auctionhouse.utils.httputils.OkhttpUtils;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PayDao {
    /**
     * Posts the caller's map unchanged as the JSON body to saveOrder; Gson leaves out entries
     * whose value is null by default, so such keys are not sent.
     */
    public static void aliPay(Map<String, Object> map, UIHandler  receiver) {
        // The access token is read without a null check, so this line throws if LoginManager holds
        // no user entity; the same holds wherever these headers are built.
        Headers headers=new Headers.Builder().add("TENANT-ID","2").add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token()).build();
        String body=new Gson().toJson(map);
        RequestBody requestBody=FormBody.create(MediaType.parse("application/json; charset=utf-8"),body);
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/customer/order/saveOrder")
                .headers(headers).post(requestBody)
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }

    /**
     * A GET, since no body is set, with the user id concatenated into the query; for example, id 7
     * gives userId=7.
     */
    public static void getHMD(int id, UIHandler  receiver) {
        Headers headers=new Headers.Builder().add("TENANT-ID","2").add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token()).build();
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/manage/blacklist/getBlackByUserId?userId="+id)
                .headers(headers)
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }

    public static void getPayKey(UIHandler  receiver) {
        Headers headers=new Headers.Builder().add("TENANT-ID","2").add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token()).build();
        // The map stays empty, so Gson produces the body {} and the POST carries no fields.
        Map<String,Object> map=new HashMap<>();
        String body=new Gson().toJson(map);
        RequestBody requestBody=FormBody.create(MediaType.parse("application/json; charset=utf-8"),body);
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/customer/order/noticeOfPayment")
                .post(requestBody).headers(headers)
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }

    /**
     * Has the same request shape as aliPay, but posts to orderresult/payGoodsOrder.
     */
    public static void PayNew(Map<String, Object> map, UIHandler  receiver) {
        Headers headers=new Headers.Builder().add("TENANT-ID","2").add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token()).build();
        String body=new Gson().toJson(map);
        RequestBody requestBody=FormBody.create(MediaType.parse("application/json; charset=utf-8"),body);
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/customer/orderresult/payGoodsOrder")
                .headers(headers).post(requestBody)
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }

    /**
     * Requests a page of 50 orders; numbers are put in as strings, so current 1 and state 2
     * serialize to {"current":"1","size":"50","findStatus":"2"}, with key order not fixed because
     * the map is a HashMap.
     */
    public static void getOrderList(int current, int state, UIHandler  receiver) {
        Headers headers=new Headers.Builder().add("TENANT-ID","2").add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token()).build();
        Map<String,Object> map=new HashMap<>();
        map.put("current",current+"");
        map.put("size",50+"");
        // State 0 means no filter: the findStatus key is left out entirely rather than sent as
        // "0".
        if (state!=0){
            map.put("findStatus",state+"");
        }
        String body=new Gson().toJson(map);
        RequestBody requestBody=FormBody.create(MediaType.parse("application/json; charset=utf-8"),body);
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/customer/order/findOrderInfo")
                .post(requestBody).headers(headers)
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }

    /**
     * Posts orderId and lotId to saveOrderResult; if either argument is null, Gson's default
     * handling drops that key from the JSON.
     */
    public static void getOrderDetailnew(String id, String lotId, final UIHandler  receiver) {
        Headers headers=new Headers.Builder().add("TENANT-ID","2").add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token()).build();
        Map<String,Object> map=new HashMap<>();
        map.put("orderId",id);
        map.put("lotId",lotId);
        String body=new Gson().toJson(map);
        RequestBody requestBody=FormBody.create(MediaType.parse("application/json; charset=utf-8"),body);
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/customer/orderresult/saveOrderResult")
                .post(requestBody).headers(headers)
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }

    /**
     * The order id is concatenated into the query string as is, with no URL encoding applied here.
     */
    public static void mergeOrderDetails(String id, final UIHandler  receiver) {
        Headers headers=new Headers.Builder().add("TENANT-ID","2").add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token()).build();
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/customer/orderresult/mergeOrderDetails?orderId="+id)
                .headers(headers)
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }

    /**
     * Posts only the order id, for example {"orderId":"15"}, to findOrderDetails.
     */
    public static void getOrderDetail(String id, final UIHandler  receiver) {
        Headers headers=new Headers.Builder().add("TENANT-ID","2").add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token()).build();
        Map<String,Object> map=new HashMap<>();
        map.put("orderId",id);
        String body=new Gson().toJson(map);
        RequestBody requestBody=FormBody.create(MediaType.parse("application/json; charset=utf-8"),body);

        Request request=new Request.Builder()
                .url(UrlUtils.online+"/customer/order/findOrderDetails")
                .post(requestBody).headers(headers)
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }

    /**
     * A GET that pages post records ten at a time; sendMode and orderStatus are sent even when
     * they are 0, unlike getOrderList, which omits a zero status.
     */
    public static void getPostList(int current, int sendMode, int orderStatus,
                                   UIHandler  receiver) {
        Headers headers=new Headers.Builder().add("TENANT-ID","2").add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token()).build();
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/customer/orderresult/getPostList?current="+current+"&size="+10+"&sendMode="+sendMode+"&orderStatus="+orderStatus)
                .headers(headers)
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }

    /**
     * Sends no TENANT-ID or Authorization header and never reads LoginManager, so it works with no
     * user entity; it asks for page 1 with up to 100 entries.
     */
    public static void getFocusList(final UIHandler  receiver) {
        Map<String,Object> map=new HashMap<>();
        map.put("current","1");
        map.put("size","100");
        String body=new Gson().toJson(map);
        RequestBody requestBody=FormBody.create(MediaType.parse("application/json; charset=utf-8"),body);
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/manage/speclot/page")
                .post(requestBody)
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }

    public static void getxeMOney(UIHandler  receiver) {
        if (LoginManager.getInstance().getUserEntity()!=null&&LoginManager.getInstance().getUserEntity().getUser_info()!=null){
            LoginManager.getInstance().getUserEntity().getUser_info().getId();
        }
        Headers headers=new Headers.Builder().add("TENANT-ID","2").add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token()).build();
        Map<String,Object> map=new HashMap<>();
        // The deposit type is fixed at "1" as a JSON string, so the body is always
        // {"depositType":"1"}.
        map.put("depositType","1");
        String body=new Gson().toJson(map);
        RequestBody requestBody=FormBody.create(MediaType.parse("application/json; charset=utf-8"),body);
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/customer/depositorder/findDepositOrder")
                .post(requestBody).headers(headers)
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }

    /**
     * A GET of deposit records filtered by bondState, ten per page; for example, state 1 and
     * current 2 give bondState=1&size=10&current=2.
     */
    public static void getSpecList(int state, int current, UIHandler  receiver) {
        Headers headers=new Headers.Builder().add("TENANT-ID","2").add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token()).build();
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/customer/depositorder/findSpecDepositList?bondState="+state+"&size=10&current="+current)
                .headers(headers)
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }

    /**
     * Uses the same paging and bondState filter as getSpecList, but queries findLotDepositList.
     */
    public static void getLotList(int state, int current, UIHandler  receiver) {
        Headers headers=new Headers.Builder().add("TENANT-ID","2").add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token()).build();
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/customer/depositorder/findLotDepositList?bondState="+state+"&size=10&current="+current)
                .headers(headers)
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }

    /**
     * The specOrLotId goes under specId when typeId is "2", under lotId when it is "3", and is omitted
     * otherwise. typeId must be non-null or equals() throws.
     */
    public static void submitMoney(int specOrLotId, String typeId, String payMode, String money, String levelMoney, UIHandler  receiver) {
        Headers headers=new Headers.Builder().add("TENANT-ID","2").add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token()).build();
        Map<String,Object> map=new HashMap<>();
        map.put("depositAmount",money);
        map.put("payMode",payMode);
        map.put("depositType",typeId);
        // For typeId "2" and id 42 the body gains "specId":42 as a JSON number, while
        // depositAmount, payMode and quotaLevel stay JSON strings because they arrive as String.
        if (typeId.equals("2")) {
            map.put("specId", specOrLotId);
        }else if(typeId.equals("3")){
            map.put("lotId", specOrLotId);
        }
        // A null levelMoney, like any other null argument, is dropped from the JSON by Gson rather
        // than sent as null.
        map.put("quotaLevel",levelMoney);
        String body=new Gson().toJson(map);
        RequestBody requestBody=FormBody.create(MediaType.parse("application/json; charset=utf-8"),body);
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/customer/depositorder/payQuotaOrder").post(requestBody).headers(headers)
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }

    /**
     * POSTs an empty form body to findQuotaMin, so the request carries nothing beyond the two
     * headers.
     */
    public static void isSubmitMoney(UIHandler  receiver) {
        Headers headers=new Headers.Builder().add("TENANT-ID","2").add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token()).build();
        RequestBody requestBody=new FormBody.Builder().build();
        RequestParams p=new RequestParams();
        if (LoginManager.getInstance().getUserEntity()!=null){
            LoginManager.getInstance().getUserEntity().getUser_info();
        }
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/customer/depositorder/findQuotaMin?"+p.toString()).post(requestBody).headers(headers)
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }

    /**
     * POSTs an empty form body to applyQuotaRefund, with no parameters besides the headers.
     */
    public static void backMoney(UIHandler  receiver) {
        Headers headers=new Headers.Builder().add("TENANT-ID","2").add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token()).build();
        RequestBody requestBody=new FormBody.Builder().build();
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/customer/depositorder/applyQuotaRefund").post(requestBody).headers(headers)
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }

    /**
     * A parameterless GET with the two headers, sent to findCurrUserQuotaDepType.
     */
    public static void getDepType(UIHandler  receiver) {
        Headers headers=new Headers.Builder().add("TENANT-ID","2").add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token()).build();
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/customer/depositorder/findCurrUserQuotaDepType")
                .headers(headers)
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }

    /**
     * A parameterless GET with the two headers, sent to findCurrUserQuota.
     */
    public static void btisShow(UIHandler  receiver) {
        Headers headers=new Headers.Builder().add("TENANT-ID","2").add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token()).build();
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/customer/depositorder/findCurrUserQuota")
                .headers(headers)
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }

    /**
     * A parameterless GET with the two headers, sent to findCurrUserPlaceQuota.
     */
    public static void myMarginList(UIHandler  receiver) {
        Headers headers=new Headers.Builder().add("TENANT-ID","2").add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token()).build();
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/customer/depositorder/findCurrUserPlaceQuota")
                .headers(headers)
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }

    /**
     * Like getFocusList, it sends no headers and does not read LoginManager, so it does not depend
     * on a user entity.
     */
    public static void getPhone(UIHandler  receiver) {
        Request request=new Request.Builder()
                .url(UrlUtils.online+"/customer/spec/getCustomerPhone")
                .build();
        OkhttpUtils.stringRequest(request, receiver);
    }
}
