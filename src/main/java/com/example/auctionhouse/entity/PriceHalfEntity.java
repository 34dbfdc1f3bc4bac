package com.example.auctionhouse.entity;

import java.util.List;

/**
 * The bid steps of a live session, one price per entry.
 */
public class PriceHalfEntity {

    /**
     * One entry per step; there is no code field, and the list is null until set.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int onePrice;

        public int getOnePrice() {
            return onePrice;
        }
    }
}
