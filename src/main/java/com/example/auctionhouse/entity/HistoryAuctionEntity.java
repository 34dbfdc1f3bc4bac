/*
 * Holds a page of the user's past lots, read as getData().getRecords(). Each RecordsBean carries
 * the lot's number, name, author, year, minUrl and prices; the prices are ints, so a price missing
 * from the reply reads as 0, and for dealPrice that can't be told apart from an unsold lot.
 */
package com.example.auctionhouse.entity;

import java.util.List;

/**
 * The lots the user has taken part in, as one page of records.
 */
public class HistoryAuctionEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * One lot; dealPrice is 0 while the lot is unsold.
         */
        public static class RecordsBean {

            private int lotId;
            private int lotNum;
            private String lotName;
            private String lotAuthor;
            private String createYear;
            private String minUrl;
            /**
             * Both prices are whole ints, so they reach the text formatters only after conversion,
             * e.g. String.valueOf(11500) then StringUtils.num3thousand gives "11,500.00".
             */
            private int startPrice;
            private int dealPrice;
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

            public int getStartPrice() {
                return startPrice;
            }

            public int getDealPrice() {
                return dealPrice;
            }

            public int getAuctionType() {
                return auctionType;
            }
        }
    }
}
