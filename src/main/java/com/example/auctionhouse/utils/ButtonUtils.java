package com.example.auctionhouse.utils;

/**
 * Tells a second tap on the same view soon after the first one, so it can be ignored.
 */
public class ButtonUtils {
    private static final long DIFF = 1000;
    private static long lastClickTime;
    private static int lastButtonId = -1;

    /**
     * True when the view with this id was tapped less than a second ago; a tap on another view is
     * never counted as a double tap.
     */
    public static boolean isFastDoubleClick(int buttonId) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // lastClickTime > 0 lets the very first tap through.
        if (lastButtonId == buttonId && lastClickTime > 0 && timeD < DIFF) {
            return true;
        }
        // Only an accepted tap is recorded, so a burst of quick taps is timed from the last
        // accepted one.
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }
}
