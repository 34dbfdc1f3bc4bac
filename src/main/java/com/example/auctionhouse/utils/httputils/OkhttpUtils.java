/*
 * Sends each request asynchronously on one OkHttpClient and turns the outcome into a Result for
 * the caller's UIHandler. A network failure, a non-2xx status and an exception thrown by onSuccess
 * all end in onError. A successful reply goes to onSuccess.
 */
package com.example.auctionhouse.utils.httputils;

import com.example.auctionhouse.utils.UIHandler;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the DAOs' requests on one shared client and hands each reply to its UIHandler.
 */
public class OkhttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    @SuppressWarnings("unchecked")
    public static void stringRequest(Request request, final UIHandler handler) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.onError(new Result<String>("网络异常，请稍后重试", null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is read here in full and reused for both
                // the message and the data.
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    handler.onError(new Result<String>(message(body), body));
                    return;
                }
                // An exception from onSuccess, such as a JSON parse error, becomes an onError with
                // its message and the same body.
                try {
                    handler.onSuccess(new Result<String>(message(body), body));
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.onError(new Result<String>(e.getMessage(), body));
                }
            }
        });
    }

    /** The "msg" of a JSON reply, or the body itself when it has none. */
    private static String message(String body) {
        try {
            return new JSONObject(body).optString("msg", body);
        } catch (Exception e) {
            return body;
        }
    }
}
