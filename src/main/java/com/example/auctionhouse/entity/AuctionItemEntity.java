package com.example.auctionhouse.entity;

import java.util.List;

/**
 * The auctions of one day, each with its sessions (specList).
 */
public class AuctionItemEntity {

    /**
     * code and msg carry the reply's own status. data may be null when the reply fails.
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
     * One auction. auctionId is an int because the auction list screen reads it with getIntExtra.
     */
    public static class DataBean {

        private int auctionId;
        private String auctionName;
        /**
         * Each session also carries its own auctionType, which is read separately from this one.
         */
        private int auctionType;
        private String startTime;
        private String endTime;
        private String status;
        private List<SpecListBean> specList;

        public int getAuctionId() {
            return auctionId;
        }

        public String getAuctionName() {
            return auctionName;
        }

        public int getAuctionType() {
            return auctionType;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getStatus() {
            return status;
        }

        public List<SpecListBean> getSpecList() {
            return specList;
        }

        /**
         * One session of the auction. specNum and auctionId are Strings and specId an int, matching
         * how the session screens read these extras.
         */
        public static class SpecListBean {

            private int specId;
            private String specName;
            private String specNum;
            /**
             * This is a String while the enclosing DataBean's auctionId is an int. Matching a
             * session to its auction needs a conversion.
             */
            private String auctionId;
            private int auctionType;
            /**
             * hfileIds is kept as one String and is not split here.
             */
            private String hfileIds;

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

            public String getHfileIds() {
                return hfileIds;
            }
        }
    }
}
