/*
 * Holds one page of mail orders as data: a status code, then a DataBean whose records list carries
 * one RecordsBean per order line. Apart from the check flag, every field is private with only a
 * getter, so callers can read the values but can change only the tick. A field the reply leaves
 * out keeps its Java default: 0 or 0.0 for numbers, null for Strings and lists, and false for
 * check.
 */
package com.example.auctionhouse.entity;

import java.util.List;

/**
 * One page of won lots waiting for, or on, their way to the buyer.
 */
public class MailEntity {

    /**
     * Status of the reply; reads 0 when the reply had no code.
     */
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
         * getRecords hands back this list itself, not a copy, so a caller that sorts or filters it
         * changes the page held here; it is null when the reply carried no records.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * One order line. check is the row's tick in the list and is not sent by the server.
         */
        public static class RecordsBean {

            private int lotId;
            private int lotNum;
            private String lotName;
            private String lotAuthor;
            private String specName;
            private String createYear;
            private String minUrl;
            private String orderId;
            private String orderStatus;
            /**
             * goodsPrice and commission are ints, so they hold whole units only, while scaleRatio
             * below is a double and can carry fractions.
             */
            private int goodsPrice;
            private int commission;
            private int commDays;
            private double scaleRatio;
            private int defaultCommRatio;
            private String logisticsLimit;
            private String courierNo;
            private int auctionType;
            /**
             * The only field with a setter; it starts false on each new row, so a freshly read
             * page shows nothing ticked until setCheck is called.
             */
            private boolean check;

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

            public String getSpecName() {
                return specName;
            }

            public String getCreateYear() {
                return createYear;
            }

            public String getMinUrl() {
                return minUrl;
            }

            public String getOrderId() {
                return orderId;
            }

            public String getOrderStatus() {
                return orderStatus;
            }

            public int getGoodsPrice() {
                return goodsPrice;
            }

            public int getCommission() {
                return commission;
            }

            public int getCommDays() {
                return commDays;
            }

            public double getScaleRatio() {
                return scaleRatio;
            }

            public int getDefaultCommRatio() {
                return defaultCommRatio;
            }

            public String getLogisticsLimit() {
                return logisticsLimit;
            }

            public String getCourierNo() {
                return courierNo;
            }

            public int getAuctionType() {
                return auctionType;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
