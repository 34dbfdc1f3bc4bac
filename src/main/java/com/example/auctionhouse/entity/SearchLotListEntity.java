/*
 * Holds one page of lot search results: a status code and a DataBean whose records list has one
 * RecordsBean per lot. The prices arrive only as display Strings, so this class carries no numeric
 * price.
 */
package com.example.auctionhouse.entity;

import java.util.List;

/**
 * One page of lots found by a search.
 */
public class SearchLotListEntity {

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
         * One lot, with its estimate and start price already formatted.
         */
        public static class RecordsBean {

            private int lotId;
            private int lotNum;
            private String lotName;
            private String lotAuthor;
            private String createYear;
            private String minUrl;
            /**
             * evaluateStr and startPriceStr are kept as received; using them as numbers would need
             * parsing, and null stands for an absent value.
             */
            private String evaluateStr;
            private String startPriceStr;
            /**
             * auctionType is an int, so an absent value reads 0.
             */
            private int auctionType;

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

            public String getMinUrl() {
                return minUrl;
            }

            public String getEvaluateStr() {
                return evaluateStr;
            }

            public String getStartPriceStr() {
                return startPriceStr;
            }

            public int getAuctionType() {
                return auctionType;
            }
        }
    }
}
