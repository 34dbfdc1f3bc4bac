package com.example.auctionhouse.entity;

import java.util.List;

/**
 * The live price of a timed lot: its bid records, current price and end time.
 */
public class AuctionDeailCJJLEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * This is null when the reply has no records, and an empty list when no bid has been made.
         */
        private List<AuctDetailsBean> auctDetails;
        /**
         * Prices here are whole ints, so no fraction of a unit is held.
         */
        private int currentPrice;
        /**
         * This is an int, unlike the String times of the session beans.
         */
        private int endTime;

        public List<AuctDetailsBean> getAuctDetails() {
            return auctDetails;
        }

        public int getCurrentPrice() {
            return currentPrice;
        }

        public int getEndTime() {
            return endTime;
        }

        /**
         * One bid: who bid, the price, and the bid's state.
         */
        public static class AuctDetailsBean {

            private String nickName;
            private int price;
            private int state;

            public String getNickName() {
                return nickName;
            }

            public int getPrice() {
                return price;
            }

            public int getState() {
                return state;
            }
        }
    }
}
