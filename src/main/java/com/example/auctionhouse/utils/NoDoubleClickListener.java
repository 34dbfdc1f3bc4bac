package com.example.auctionhouse.utils;

import android.view.View;

/**
 * A click listener that drops taps coming less than a second after the last one it handled.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Kept per listener, unlike ButtonUtils, which shares one time across all views; 0 lets the
     * first tap through.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Strictly greater, so a tap exactly 1000 ms after the last one is also dropped.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
