/*
 * Holds one page of a session's lots: a status code and a DataBean with the session's lot total
 * and this page's records, one RecordsBean per lot, all readable only through getters.
 */
package com.example.auctionhouse.entity;

import java.util.List;

/**
 * One page of the lots of a session, with the session's lot count.
 */
public class SpecLotListEntity {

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
         * total is the session's count, not records.size(), so a total of 45 with 20 lots loaded
         * leaves 25 still to fetch; an absent total reads 0.
         */
        private int total;
        private List<RecordsBean> records;

        public int getTotal() {
            return total;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * One lot. minWidth and minHigh are the size of the small picture; status 1 to 4 tells
         * which price applies.
         */
        public static class RecordsBean {

            private int lotId;
            private int lotNum;
            private String lotName;
            private String lotAuthor;
            private String createYear;
            private String minUrl;
            private String mediumUrl;
            /**
             * minWidth is an int and minHigh is a double, so minHigh / minWidth is floating-point
             * division: 300.0 / 200 gives 1.5, and a width of 0 gives Infinity instead of
             * throwing.
             */
            private int minWidth;
            private double minHigh;
            /**
             * assessValue and assessEndValue are kept as two separate ints as received; nothing
             * here orders or checks them against each other.
             */
            private int assessValue;
            private int assessEndValue;
            private int status;
            private int startPrice;
            private int currentPrice;
            /**
             * dealPrice is an int here, unlike the String dealPrice in
             * SearchAuctionRightListEntity, so it needs no parsing; all three prices read 0 when
             * absent.
             */
            private int dealPrice;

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

            public String getMediumUrl() {
                return mediumUrl;
            }

            public int getMinWidth() {
                return minWidth;
            }

            public double getMinHigh() {
                return minHigh;
            }

            public int getAssessValue() {
                return assessValue;
            }

            public int getAssessEndValue() {
                return assessEndValue;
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

            public int getDealPrice() {
                return dealPrice;
            }
        }
    }
}
