/*
 * Lists and deletes the signed-in user's messages. Both calls read the bearer token from
 * LoginManager when they run and hand the request with the caller's UIHandler to
 * OkhttpUtils.stringRequest.
 */
package com.example.auctionhouse.dao;

import com.example.auctionhouse.app.LoginManager;
import com.example.auctionhouse.utils.UIHandler;
import com.example.auctionhouse.utils.UrlUtils;
import com.example.auctionhouse.utils.httputils.OkhttpUtils;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;

public class MessageDao {

    /**
     * Uses a GET with the page size fixed at 10 and page sent unchanged as current.
     */
    public static void getMessageList(int page,UIHandler handler){
        Headers headers = new Headers.Builder()
            .add("TENANT-ID", "2")
            .add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token())
            .build();
        OkhttpUtils.stringRequest(new  Request.Builder()
            .url(UrlUtils.online +"/customer/message/messagelist?size=10&current="+page)
            .headers(headers)
            .build(),handler);
    }

    public static void delMessage(int messageId,UIHandler handler){
        Headers headers = new Headers.Builder()
            .add("TENANT-ID", "2")
            .add("Authorization","Bearer "+ LoginManager.getInstance().getUserEntity().getAccess_token())
            .build();
        // The id is converted to text by concatenation, so 42 is posted as the form field
        // messageId=42.
        FormBody body =  new FormBody.Builder()
            .add("messageId",""+messageId)
            .build();
        OkhttpUtils.stringRequest(new  Request.Builder()
            .url(UrlUtils.online +"/customer/message/deletemessage")
            .headers(headers)
            .post(body)
            .build(),handler);
    }
}
