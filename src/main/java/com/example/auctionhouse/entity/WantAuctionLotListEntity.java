/*
 * Holds a reply with no status code, whose DataBean splits the lots into two lists of different
 * types. LotPartakeDtoListBean has the same fields as ListVosBean plus lotAuthor and createYear,
 * yet the two classes share no parent, so code that shows both lists has to handle each type on
 * its own. Either list is null when the reply leaves it out, and each getter returns the stored
 * list itself.
 */
package com.example.auctionhouse.entity;

import java.util.List;

/**
 * The lots the user bids on: those taken part in (lotPartakeDtoList) and the others followed
 * (listVos).
 */
public class WantAuctionLotListEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The two lists are independent; nothing here checks whether the same lotId appears in
         * both.
         */
        private List<LotPartakeDtoListBean> lotPartakeDtoList;
        private List<ListVosBean> listVos;

        public List<LotPartakeDtoListBean> getLotPartakeDtoList() {
            return lotPartakeDtoList;
        }

        public List<ListVosBean> getListVos() {
            return listVos;
        }

        /**
         * It lacks lotAuthor and createYear, so code written against LotPartakeDtoListBean cannot
         * read those fields here.
         */
        public static class ListVosBean {

            private int lotId;
            private int lotNum;
            private String lotName;
            private String minUrl;
            private int assessValue;
            private int assessEndValue;
            private int currentPrice;
            /**
             * type, state and auctionType are plain ints kept as received; absent values read 0.
             */
            private int type;
            private int state;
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

            public String getMinUrl() {
                return minUrl;
            }

            public int getAssessValue() {
                return assessValue;
            }

            public int getAssessEndValue() {
                return assessEndValue;
            }

            public int getCurrentPrice() {
                return currentPrice;
            }

            public int getType() {
                return type;
            }

            public int getState() {
                return state;
            }

            public int getAuctionType() {
                return auctionType;
            }
        }

        /**
         * It has the same fields as ListVosBean plus lotAuthor and createYear, so a change to a
         * shared field name has to be made in both classes.
         */
        public static class LotPartakeDtoListBean {

            private int lotId;
            private int lotNum;
            private String lotName;
            private String lotAuthor;
            private String createYear;
            private String minUrl;
            /**
             * assessValue, assessEndValue and currentPrice are ints, so these amounts hold whole
             * units only.
             */
            private int assessValue;
            private int assessEndValue;
            private int currentPrice;
            private int type;
            private int state;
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

            public int getAssessValue() {
                return assessValue;
            }

            public int getAssessEndValue() {
                return assessEndValue;
            }

            public int getCurrentPrice() {
                return currentPrice;
            }

            public int getType() {
                return type;
            }

            public int getState() {
                return state;
            }

            public int getAuctionType() {
                return auctionType;
            }
        }
    }
}
