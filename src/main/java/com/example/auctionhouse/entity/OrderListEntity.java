/*
 * Holds one page of orders with no status code. The DataBean's records is a list of lists, each
 * inner list one group of order lines. Every RecordsBean field can only be read, except check,
 * which setCheck changes.
 */
package com.example.auctionhouse.entity;

import java.util.List;

/**
 * One page of the user's orders; records holds groups of order lines.
 */
public class OrderListEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Two levels deep, so a caller walks the outer list and then each inner list; either level
         * can be null or empty, and getRecords returns this nested list itself.
         */
        private List<List<RecordsBean>> records;

        public List<List<RecordsBean>> getRecords() {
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
            private String orderId;
            private String orderStatus;
            /**
             * vailOrderStatus is a separate String from orderStatus; both are kept as received,
             * and nothing here reconciles them.
             */
            private String vailOrderStatus;
            /**
             * totalPrice is a double, unlike the int prices in the other order classes, so it can
             * carry fractions.
             */
            private double totalPrice;
            private String specName;
            private String createYear;
            private String minUrl;
            /**
             * Starts false and changes only through setCheck.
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

            public String getOrderId() {
                return orderId;
            }

            public String getOrderStatus() {
                return orderStatus;
            }

            public String getVailOrderStatus() {
                return vailOrderStatus;
            }

            public double getTotalPrice() {
                return totalPrice;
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

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
