/*
 * Stand-in for the mobile payment SDK's PayTask (com.alipay.sdk.app, not served by any registry
 * reachable here). There is no payment here, so every payment answers unpaid: resultStatus "6001"
 * (the user cancelled). Only the members the app calls are here, plus one static setter that
 * only tests use.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** resultStatus of a payment the user cancelled. */
    private static final String STATUS_CANCELLED = "6001";

    private static String sNextResultStatus;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * For tests only: the next payV2 answers {@code resultStatus} instead of "6001"; the answers
     * after it are "6001" again.
     */
    public static synchronized void setNextResultStatus(String resultStatus) {
        sNextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = sNextResultStatus != null ? sNextResultStatus : STATUS_CANCELLED;
        sNextResultStatus = null;
        return status;
    }

    /**
     * Pays the signed order {@code orderInfo}. Blocks until the payment has ended, so callers run
     * it off the main thread. The answer holds "resultStatus", "result" and "memo".
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Returns at once and shows no screen; the real payV2 blocks until the payment ends.
        String status = takeResultStatus();
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", STATUS_CANCELLED.equals(status) ? "Payment cancelled" : "");
        return result;
    }
}
