/*
 * Holds one page of session deposits: a status code and a DataBean whose records list carries one
 * RecordsBean per deposit, with the auction and session names, amount, pay time and state, all
 * readable only through getters.
 */
package com.example.auctionhouse.entity;

import java.util.List;

/**
 * One page of the user's session deposits.
 */
public class SpecListEntity {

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
         * One session deposit; bondState tells whether it is held or refunded.
         */
        public static class RecordsBean {

            private String auctionName;
            private String specName;
            /**
             * depositAmount, orderPayTime and bondState are Strings kept as received, so summing
             * the amounts or ordering by date needs parsing first.
             */
            private String depositAmount;
            private String orderPayTime;
            private String bondState;

            public String getAuctionName() {
                return auctionName;
            }

            public String getSpecName() {
                return specName;
            }

            public String getDepositAmount() {
                return depositAmount;
            }

            public String getOrderPayTime() {
                return orderPayTime;
            }

            public String getBondState() {
                return bondState;
            }
        }
    }
}
