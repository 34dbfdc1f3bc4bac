package com.example.auctionhouse.utils;

import com.example.auctionhouse.utils.httputils.Result;

/**
 * Receives the reply of one server call; both methods run on the network thread.
 */
public abstract class UIHandler<T> {

    /**
     * Called with the whole reply body as data for every HTTP 200 answer; the caller checks its
     * code. An exception thrown here is handed to onError.
     */
    public abstract void onSuccess(Result<T> result) throws Exception;

    /**
     * Called on a network failure, a non-2xx reply, or an exception from onSuccess; msg holds the
     * error text.
     */
    public abstract void onError(Result<T> result);
}
