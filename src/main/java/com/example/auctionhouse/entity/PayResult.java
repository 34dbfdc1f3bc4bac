package com.example.auctionhouse.entity;

import java.util.Map;

/**
 * The answer of the pay SDK, read from its result map. resultStatus "9000" means paid.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    /**
     * A missing key leaves its field null, since Map.get returns null; a null map throws
     * NullPointerException.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    /**
     * Compare as "9000".equals(getResultStatus()) so a null status reads as not paid.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    /** Written to the log by the pay screens. */
    @Override
    public String toString() {
        // memo has no getter and is read only here; a null field prints as "null".
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
