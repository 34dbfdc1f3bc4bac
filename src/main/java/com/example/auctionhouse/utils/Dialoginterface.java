package com.example.auctionhouse.utils;

/**
 * The two answers of a confirm dialog.
 */
public interface Dialoginterface {
    /**
     * Called when the user accepts the dialog.
     */
    void confirm();

    /**
     * Called when the user declines the dialog.
     */
    void cancel();
}
