package com.example.auctionhouse.entity;

import java.util.List;

/**
 * The sessions the user has marked as favourites.
 */
public class FavSpecEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One favourite session. specId is an int and auctionId a String, matching how the session
     * screens read these extras.
     */
    public static class DataBean {

        private int specId;
        private String specName;
        /**
         * This is a String while specId is an int. Both must keep these types for the session
         * screens' extras.
         */
        private String auctionId;
        private int auctionType;
        private String endTime;
        /**
         * This is a count sent by the reply; toggling a favourite does not change it here.
         */
        private int favNum;
        private String hfileIds;

        public int getSpecId() {
            return specId;
        }

        public String getSpecName() {
            return specName;
        }

        public String getAuctionId() {
            return auctionId;
        }

        public int getAuctionType() {
            return auctionType;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getFavNum() {
            return favNum;
        }

        public String getHfileIds() {
            return hfileIds;
        }
    }
}
