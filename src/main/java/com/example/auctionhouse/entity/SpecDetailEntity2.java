/*
 * Holds the detail reply for one session: a status code and a single DataBean with the session's
 * state, timing, deposit, commission terms and text blocks such as the notice and the bond rule.
 * Every field is read through a getter only, and nothing here is computed from another field.
 */
package com.example.auctionhouse.entity;

/**
 * The detail of one session.
 */
public class SpecDetailEntity2 {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * status "1" is preview and "2" in auction; countDown is in seconds; liveStatus 1 means the
     * session is being broadcast.
     */
    public static class DataBean {

        private int auctionId;
        private String specName;
        /**
         * status is a String, so "1" and "2" have to be matched with equals; == compares
         * references and can fail on equal text.
         */
        private String status;
        private String endTime;
        /**
         * An int count of seconds holds up to about 68 years, so 3600 is one hour; an absent value
         * reads 0.
         */
        private int countDown;
        private int liveStatus;
        private String hfileIds;
        private int sepecDepositVal;
        private int browseNum;
        /**
         * defaultCommRatio is an int and commRatio is a double; both are kept side by side, and
         * this class does not choose between them.
         */
        private int defaultCommRatio;
        private int commDays;
        private double commRatio;
        private String specDetails;
        private String lotPdfUrl;
        private String auctionNotice;
        private String bondRule;

        public int getAuctionId() {
            return auctionId;
        }

        public String getSpecName() {
            return specName;
        }

        public String getStatus() {
            return status;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getCountDown() {
            return countDown;
        }

        public int getLiveStatus() {
            return liveStatus;
        }

        public String getHfileIds() {
            return hfileIds;
        }

        public int getSepecDepositVal() {
            return sepecDepositVal;
        }

        public int getBrowseNum() {
            return browseNum;
        }

        public int getDefaultCommRatio() {
            return defaultCommRatio;
        }

        public int getCommDays() {
            return commDays;
        }

        public double getCommRatio() {
            return commRatio;
        }

        public String getSpecDetails() {
            return specDetails;
        }

        public String getLotPdfUrl() {
            return lotPdfUrl;
        }

        public String getAuctionNotice() {
            return auctionNotice;
        }

        public String getBondRule() {
            return bondRule;
        }
    }
}
