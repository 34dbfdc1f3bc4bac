package com.example.auctionhouse.utils.httputils;

/**
 * One server reply: a message and the body text.
 */
public class Result<T> {
    private String msg;
    private T data;

    /**
     * Either field may be null; data is null after a network failure.
     */
    public Result(String msg, T data) {
        this.msg = msg;
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
