/*
 * Holds the reply for paying or tracking orders: code and msg describe the outcome, and DataBean
 * carries the summed amounts and the order lines in orderVoList. The amounts are ints, so they
 * hold whole units only, and every field is read through its getter alone.
 */
package com.example.auctionhouse.entity;

import java.util.List;

/**
 * The detail of one or more orders to pay or track: the amounts and the order lines.
 */
public class OrderDetailEntity {

    private int code;
    /**
     * Text from the reply for the user; null when the reply carried none.
     */
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * isShow is non-zero when the bond may be deducted from the total.
     */
    public static class DataBean {

        /**
         * totalAmount and bondTotalAmount are kept as two separate ints; nothing in this class
         * combines them.
         */
        private int totalAmount;
        private int bondTotalAmount;
        /**
         * An absent isShow reads 0, which counts the same as the bond not being deductible.
         */
        private int isShow;
        private List<OrderVoListBean> orderVoList;

        public int getTotalAmount() {
            return totalAmount;
        }

        public int getBondTotalAmount() {
            return bondTotalAmount;
        }

        public int getIsShow() {
            return isShow;
        }

        public List<OrderVoListBean> getOrderVoList() {
            return orderVoList;
        }

        /**
         * One order line. logisticsLimit "0" means the lot can only be picked up; sendMode "0"
         * means pickup was chosen.
         */
        public static class OrderVoListBean {

            private String specName;
            private int lotNum;
            private String lotName;
            private String lotAuthor;
            private String createYear;
            private String minUrl;
            private int goodsPrice;
            private int commission;
            private double scaleRatio;
            /**
             * logisticsLimit and sendMode are Strings, so matching them against "0" needs equals,
             * since == compares references; a null value matches no code.
             */
            private String logisticsLimit;
            private String sendMode;

            public String getSpecName() {
                return specName;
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

            public int getGoodsPrice() {
                return goodsPrice;
            }

            public int getCommission() {
                return commission;
            }

            public double getScaleRatio() {
                return scaleRatio;
            }

            public String getLogisticsLimit() {
                return logisticsLimit;
            }

            public String getSendMode() {
                return sendMode;
            }
        }
    }
}
