/*
 * Holds a reply that lists auction sessions: code and msg carry the server's status and message,
 * and data holds one DataBean per session. All fields are private with getters only, so nothing
 * here changes them once filled. An absent number reads as 0 and an absent text or list as null.
 */
package com.example.auctionhouse.entity;

import java.util.List;

/**
 * A list of auction sessions.
 */
public class AuctionLIstEntity {

    /**
     * code is 0 when the reply omits it, so a missing code can't be told apart from a code of 0.
     */
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One session. specId is an int and specNum and auctionId are Strings, matching how the session
     * screens read these extras. countDown is in seconds.
     */
    public static class DataBean {

        private int specId;
        private String specName;
        private String specNum;
        private String auctionId;
        private int auctionType;
        private String status;
        private String startTime;
        private String endTime;
        private String place;
        private String hfileIds;
        private int lotNumStart;
        private int lotNumEnd;
        /**
         * lotCount is its own field, not computed from lotNumStart and lotNumEnd, so the three can
         * disagree if the reply does.
         */
        private int lotCount;
        private int browseNum;
        /**
         * countDown is a long of seconds; e.g. 90061 is 1 day, 1 hour, 1 minute and 1 second.
         */
        private long countDown;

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

        public String getPlace() {
            return place;
        }

        public String getHfileIds() {
            return hfileIds;
        }

        public int getLotNumStart() {
            return lotNumStart;
        }

        public int getLotNumEnd() {
            return lotNumEnd;
        }

        public int getLotCount() {
            return lotCount;
        }

        public int getBrowseNum() {
            return browseNum;
        }

        public long getCountDown() {
            return countDown;
        }
    }
}
