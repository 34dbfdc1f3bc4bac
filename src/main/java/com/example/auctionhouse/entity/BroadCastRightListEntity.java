/*
 * Holds the lot window shown beside a live session: DataBean keeps the window's small and big
 * bounds and its lots, and RecordsBean, which sits beside DataBean rather than inside it,
 * describes each lot. Prices come in two forms, with startPrice and currentPrice as ints and
 * dealPrice as text.
 */
package com.example.auctionhouse.entity;

import java.util.List;

/**
 * The window of lots shown beside a live session: the small and big bounds of the window and its
 * lots.
 */
public class BroadCastRightListEntity {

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
         * small and big are kept as the reply gives them; nothing here relates them to the lotNum
         * values in lotListVos.
         */
        private int small;
        private int big;
        private List<RecordsBean> lotListVos;

        public int getSmall() {
            return small;
        }

        public int getBig() {
            return big;
        }

        public List<RecordsBean> getLotListVos() {
            return lotListVos;
        }
    }

    /**
     * One lot of the window. dealPrice is a numeric String; status 1 to 4 tells which price
     * applies.
     */
    public static class RecordsBean {

        private int lotId;
        private int lotNum;
        private String lotName;
        private String lotAuthor;
        private int status;
        private int startPrice;
        private int currentPrice;
        /**
         * dealPrice is text, unlike the other prices, so it is parsed or formatted as a string,
         * e.g. "1999.5" through StringUtils.num2thousand2 rounds half up to "2000".
         */
        private String dealPrice;
        private int featuresExit;
        private String mediumUrl;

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
    }
}
