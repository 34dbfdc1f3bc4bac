package com.example.auctionhouse.utils.httputils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

public class JsonHelper {
    /**
     * Gson instances are thread-safe, so one serves every call.
     */
    private static final Gson gson = new Gson();

    /** Parses a reply body; a body that is not the expected JSON is reported as an IOException. */
    public static <T> T fromJson(String json, Class<T> cls) throws IOException {
        try {
            // An empty body makes Gson return null rather than throw.
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
    }
}
