package com.example.auctionhouse.entity;

/**
 * The reply to a bid: a status code and a message for the user.
 */
public class PriceMessageEntity {

    private int code;
    /**
     * Null when the reply carries no message.
     */
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
