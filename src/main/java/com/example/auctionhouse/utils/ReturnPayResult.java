package com.example.auctionhouse.utils;

/**
 * An event posted on the EventBus; msg says what happened (e.g. "type" when the lot list switches
 * between its list and picture layouts).
 */
public class ReturnPayResult {
    private final String msg;

    /**
     * msg names the event and cannot change after the event is posted.
     */
    public ReturnPayResult(String msg) {
        this.msg = msg;
    }
}
