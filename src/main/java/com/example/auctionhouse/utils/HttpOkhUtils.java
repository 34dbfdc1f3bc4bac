package com.example.auctionhouse.utils;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Downloads files on one shared OkHttp client.
 */
public class HttpOkhUtils {
    private static HttpOkhUtils instance;
    /**
     * One client, so all downloads share its connection pool and threads.
     */
    private final OkHttpClient client = new OkHttpClient();

    private HttpOkhUtils() {
    }

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized HttpOkhUtils getInstance() {
        if (instance == null) {
            instance = new HttpOkhUtils();
        }
        return instance;
    }

    /**
     * Starts a GET of url; the callback gets the response (or the failure) on OkHttp's thread.
     */
    public void download(String url, Callback callback) {
        Request request = new Request.Builder().url(url).get().build();
        // Returns at once. The callback owns the Response and must close its body.
        client.newCall(request).enqueue(callback);
    }
}
