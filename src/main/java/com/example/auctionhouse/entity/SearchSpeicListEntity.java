/*
 * Holds one page of session search results: a status code and a DataBean whose records list has
 * one RecordsBean per session, with its ids, name, type, status, time range and picture, all
 * readable only through getters.
 */
package com.example.auctionhouse.entity;

import java.util.List;

/**
 * One page of sessions found by a search.
 */
public class SearchSpeicListEntity {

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
         * One session. specId is an int and specNum and auctionId are Strings, matching how the
         * session screens read these extras.
         */
        public static class RecordsBean {

            /**
             * An absent specId reads 0, while an absent specNum or auctionId reads null, so a
             * missing value looks different depending on the field.
             */
            private int specId;
            private String specName;
            private String specNum;
            private String auctionId;
            private int auctionType;
            /**
             * status and the two times are unparsed Strings; status has to be compared with equals
             * rather than ==.
             */
            private String status;
            private String startTime;
            private String endTime;
            private String minUrl;

            public int getSpecId() {
                return specId;
            }

            public String getSpecName() {
                return specName;
            }

            public String getSpecNum() {
                return specNum;
            }

            public String getAuctionId() {
                return auctionId;
            }

            public int getAuctionType() {
                return auctionType;
            }

            public String getStatus() {
                return status;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getMinUrl() {
                return minUrl;
            }
        }
    }
}
