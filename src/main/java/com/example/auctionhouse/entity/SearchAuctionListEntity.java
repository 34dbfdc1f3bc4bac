/*
 * Holds one page of auction search results: a status code and a DataBean whose records list has
 * one RecordsBean per auction, with its name, type, time range, picture and status, all readable
 * only through getters.
 */
package com.example.auctionhouse.entity;

import java.util.List;

/**
 * One page of auctions found by a search.
 */
public class SearchAuctionListEntity {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * getRecords returns this list directly; it is null if the page had no records list.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * One auction. auctionId is an int because the auction list screen reads it with
         * getIntExtra.
         */
        public static class RecordsBean {

            private int auctionId;
            private String auctionName;
            private int auctionType;
            private String startTime;
            private String endTime;
            private String minUrl;
            /**
             * status, startTime and endTime are Strings kept as received. Nothing here parses
             * them, so status has to be compared with equals.
             */
            private String status;

            public int getAuctionId() {
                return auctionId;
            }

            public String getAuctionName() {
                return auctionName;
            }

            public int getAuctionType() {
                return auctionType;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getMinUrl() {
                return minUrl;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
