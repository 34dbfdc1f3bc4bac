/*
 * Holds one snapshot of the lot on the block as nested beans. ZBEntity wraps a DataBean, which
 * carries the lot's identity, its estimate, its prices, a state code and the bids as
 * LotAuctMsgListBean entries. Each class declares getters only, so callers can read values but
 * nothing in these classes sets them. Unset int and boolean fields read 0 and false; unset
 * strings, the data bean and the bid list read null.
 */
package com.example.auctionhouse.entity;

import java.util.List;

/**
 * The state of the lot on the block in a live session, refreshed every second.
 */
public class ZBEntity {

    /**
     * Stays null when nothing fills it, so callers of getData must handle a missing body.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * assessEndValue is empty when the lot has no reserve. The *Str prices are the same amounts
     * already formatted for display.
     */
    public static class DataBean {

        private int lotId;
        private int lotNum;
        private String lotName;
        private String lotImageUrl;
        private int auctNum;
        private String assessValue;
        private String assessEndValue;
        /**
         * Prices are whole numbers in int; the text forms sit beside them in the *Str fields.
         */
        private int currentPrice;
        private int nextPrice;
        private String nextPriceStr;
        private int nextHalfPrice;
        private String nextHalfPriceStr;
        private boolean showHalfPrice;
        private int tempUserId;
        private int state;
        /**
         * Kept in the order supplied; the bean neither sorts nor trims the bids.
         */
        private List<LotAuctMsgListBean> lotAuctMsgList;

        public int getLotId() {
            return lotId;
        }

        public int getLotNum() {
            return lotNum;
        }

        public String getLotName() {
            return lotName;
        }

        public String getLotImageUrl() {
            return lotImageUrl;
        }

        public int getAuctNum() {
            return auctNum;
        }

        public String getAssessValue() {
            return assessValue;
        }

        public String getAssessEndValue() {
            return assessEndValue;
        }

        public int getCurrentPrice() {
            return currentPrice;
        }

        public int getNextPrice() {
            return nextPrice;
        }

        public String getNextPriceStr() {
            return nextPriceStr;
        }

        public int getNextHalfPrice() {
            return nextHalfPrice;
        }

        public String getNextHalfPriceStr() {
            return nextHalfPriceStr;
        }

        public boolean isShowHalfPrice() {
            return showHalfPrice;
        }

        public int getTempUserId() {
            return tempUserId;
        }

        public int getState() {
            return state;
        }

        /**
         * Returns the bean's own list, not a copy, so a caller's changes show in the entity; null
         * when no bids were set.
         */
        public List<LotAuctMsgListBean> getLotAuctMsgList() {
            return lotAuctMsgList;
        }

        /**
         * One bid on the lot: the bidder's paddle number and the price.
         */
        public static class LotAuctMsgListBean {

            private String signNo;
            private int price;

            public String getSignNo() {
                return signNo;
            }

            public int getPrice() {
                return price;
            }
        }
    }
}
