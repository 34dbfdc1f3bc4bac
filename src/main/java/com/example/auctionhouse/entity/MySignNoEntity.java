/*
 * Wraps a bare list with no status code; each DataBean pairs an auctionName with a signNo String,
 * and either field stays null if it is absent.
 */
package com.example.auctionhouse.entity;

import java.util.List;

/**
 * The paddle numbers the user holds, one per auction.
 */
public class MySignNoEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String auctionName;
        private String signNo;

        public String getAuctionName() {
            return auctionName;
        }

        public String getSignNo() {
            return signNo;
        }
    }
}
