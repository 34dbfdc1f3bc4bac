package com.example.auctionhouse.entity;

/**
 * The user's paddle number and remaining deposit limit in a live session.
 */
public class PriceEntity {

    /**
     * No code field; data is null until set.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String signNo;
        /**
         * A whole int, 0 when unset.
         */
        private int remainAmount;

        public String getSignNo() {
            return signNo;
        }

        public int getRemainAmount() {
            return remainAmount;
        }
    }
}
