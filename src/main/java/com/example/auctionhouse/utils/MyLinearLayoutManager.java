package com.example.auctionhouse.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The layout manager of the lot list of a session.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Behaves as a plain vertical LinearLayoutManager.
     */
    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
