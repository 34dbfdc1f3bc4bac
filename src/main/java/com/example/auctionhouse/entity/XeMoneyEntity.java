package com.example.auctionhouse.entity;

/**
 * The user's deposit limit: what is available, what is in use, the total paid and the total limit.
 */
public class XeMoneyEntity {

    /**
     * No code field; data is null until set.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * All four amounts are whole ints that read 0 when unset, so a missing amount cannot be told
     * apart from zero.
     */
    public static class DataBean {

        private int available;
        private int finalPrice;
        private int countPrice;
        private int countCredit;

        public int getAvailable() {
            return available;
        }

        public int getFinalPrice() {
            return finalPrice;
        }

        public int getCountPrice() {
            return countPrice;
        }

        public int getCountCredit() {
            return countCredit;
        }
    }
}
