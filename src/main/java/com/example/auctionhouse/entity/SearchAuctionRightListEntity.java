/*
 * Holds one page of a session's lots: a status code and a DataBean whose records list carries one
 * RecordsBean per lot, with its naming fields, picture links and three prices, all readable only
 * through getters.
 */
package com.example.auctionhouse.entity;

import java.util.List;

/**
 * One page of the lots of a session, shown beside a lot's detail.
 */
public class SearchAuctionRightListEntity {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * One lot. dealPrice is a numeric String; status 1 to 4 tells which price applies.
         */
        public static class RecordsBean {

            private int lotId;
            private int lotNum;
            private String lotName;
            private String lotAuthor;
            private String createYear;
            /**
             * status is an int, so an absent value reads 0, which lies outside the 1 to 4 range.
             */
            private int status;
            /**
             * startPrice and currentPrice are ints, but dealPrice below is a String and must be
             * parsed before any arithmetic; Integer.parseInt throws NumberFormatException on null
             * or non-numeric text.
             */
            private int startPrice;
            private int currentPrice;
            private String dealPrice;
            /**
             * featuresExit is an int kept as received; an absent value reads 0.
             */
            private int featuresExit;
            private String mediumUrl;
            private String minUrl;

            public int getLotId() {
                return lotId;
            }

            public int getLotNum() {
                return lotNum;
            }

            public String getLotName() {
                return lotName;
            }

            public String getLotAuthor() {
                return lotAuthor;
            }

            public String getCreateYear() {
                return createYear;
            }

            public int getStatus() {
                return status;
            }

            public int getStartPrice() {
                return startPrice;
            }

            public int getCurrentPrice() {
                return currentPrice;
            }

            public String getDealPrice() {
                return dealPrice;
            }

            public int getFeaturesExit() {
                return featuresExit;
            }

            public String getMediumUrl() {
                return mediumUrl;
            }

            public String getMinUrl() {
                return minUrl;
            }
        }
    }
}
