/*
 * Holds an outer object with an integer code, a message string and a list of DataBean entries,
 * each with a few scalar fields. All methods only get and set fields. The payload is a list of
 * beans rather than one, so an empty or null list both mean no entries to read.
 */
package com.example.auctionhouse.entity;

import java.util.List;

public class FavLotEntity {

    private int code;
    private String msg;
    /**
     * Stored by reference: getData returns the same list passed to setData, and it is null until
     * set.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int lotId;
        private int lotNum;
        private String lotName;
        private String lotAuthor;
        private String createYear;
        /**
         * Unlike the int startPrice in AuctionDeailEntity.DataBean, this is a double, so
         * fractional prices are kept.
         */
        private double startPrice;
        /**
         * One string field; any splitting into several URLs happens outside this class.
         */
        private String hpicUrls;
        private int favNum;
        private int auctionType;

        public int getLotId() {
            return lotId;
        }

        public void setLotId(int lotId) {
            this.lotId = lotId;
        }

        public int getLotNum() {
            return lotNum;
        }

        public void setLotNum(int lotNum) {
            this.lotNum = lotNum;
        }

        public String getLotName() {
            return lotName;
        }

        public void setLotName(String lotName) {
            this.lotName = lotName;
        }

        public String getLotAuthor() {
            return lotAuthor;
        }

        public void setLotAuthor(String lotAuthor) {
            this.lotAuthor = lotAuthor;
        }

        public String getCreateYear() {
            return createYear;
        }

        public void setCreateYear(String createYear) {
            this.createYear = createYear;
        }

        public double getStartPrice() {
            return startPrice;
        }

        public void setStartPrice(double startPrice) {
            this.startPrice = startPrice;
        }

        public String getHpicUrls() {
            return hpicUrls;
        }

        public void setHpicUrls(String hpicUrls) {
            this.hpicUrls = hpicUrls;
        }

        public int getFavNum() {
            return favNum;
        }

        public void setFavNum(int favNum) {
            this.favNum = favNum;
        }

        public int getAuctionType() {
            return auctionType;
        }

        public void setAuctionType(int auctionType) {
            this.auctionType = auctionType;
        }
    }
}
