/*
 * Holds one page of the user's lot deposits, read as getData().getRecords(), with code carrying
 * the server's status. Every RecordsBean field but lotNum is text, so depositAmount, orderPayTime
 * and bondState arrive as the server wrote them and must be parsed before sums, dates or state
 * checks; a missing field reads as null, and lotNum as 0.
 */
package com.example.auctionhouse.entity;

import java.util.List;

/**
 * One page of the user's lot deposits.
 */
public class LotListEntity {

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
         * One lot deposit; bondState tells whether it is held or refunded.
         */
        public static class RecordsBean {

            private String specName;
            private String lotName;
            private int lotNum;
            private String createYear;
            private String vpicUrls;
            /**
             * As text, depositAmount can go straight to StringUtils.num3thousand, e.g. "5000"
             * gives "5,000.00" in an English locale.
             */
            private String depositAmount;
            private String orderPayTime;
            private String bondState;

            public String getSpecName() {
                return specName;
            }

            public String getLotName() {
                return lotName;
            }

            public int getLotNum() {
                return lotNum;
            }

            public String getCreateYear() {
                return createYear;
            }

            public String getVpicUrls() {
                return vpicUrls;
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
