package com.example.auctionhouse.entity;

/**
 * The running totals of a live session: lots still to sell, turnover and turnover rate in percent.
 */
public class DealEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int waitLot;
        /**
         * Turnover is a long, so a session total above Integer.MAX_VALUE still fits.
         */
        private long turnover;
        /**
         * This is already a percentage: 45.5 means 45.5 %, not 0.455.
         */
        private double turnoverRate;

        public int getWaitLot() {
            return waitLot;
        }

        public long getTurnover() {
            return turnover;
        }

        public double getTurnoverRate() {
            return turnoverRate;
        }
    }
}
