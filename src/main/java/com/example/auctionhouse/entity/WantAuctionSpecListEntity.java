package com.example.auctionhouse.entity;

import java.util.List;

/**
 * The sessions the user bids in.
 */
public class WantAuctionSpecListEntity {

    /**
     * The list is the whole payload, with no code field; it is null until set.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One session. specId is an int and auctionId a String, matching how the session screens read
     * these extras.
     */
    public static class DataBean {

        private int specId;
        private String specName;
        private String auctionId;
        private int auctionType;
        /**
         * A String as received, the same type as in SpecDetailEntity2.
         */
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

        public String getHfileIds() {
            return hfileIds;
        }
    }
}
