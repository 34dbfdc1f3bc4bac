/*
 * Holds one nested data structure. The outer object has an integer code, a message string and a
 * single DataBean payload. The payload carries many scalar fields, two typed lists of nested bean
 * classes and one untyped list. Every class here only stores and returns values through getter and
 * setter pairs, and no method computes, converts or validates anything. Any consistency between
 * fields is therefore left to whoever fills them. Reference fields start as null and numeric
 * fields as zero until a setter runs, and setters keep the exact object they are given, lists
 * included.
 */
package com.example.auctionhouse.entity;

import java.util.List;

/**
 * The outer holder has only the implicit no-argument constructor, so an instance starts empty:
 * code reads 0 and msg and data read null until they are set.
 */
public class AuctionDeailEntity {

    private int code;
    private String msg;
    /**
     * The single payload object. It is not created here, so getData returns null until setData is
     * called, and callers reading nested fields must allow for that.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Declared static so it can be created on its own, without an outer instance. It is the shape
     * of data held by the outer class.
     */
    public static class DataBean {

        private int lotId;
        private int lotNum;
        private String lotName;
        private String lotAuthor;
        private int specId;
        private int specNum;
        private String specName;
        private int auctionId;
        private String createYear;
        private String lotSize;
        /**
         * Fields typed as Object accept a value of any type, or null. Callers must check the
         * runtime type before casting, because nothing here constrains it.
         */
        private Object lineUnit;
        private int assessValue;
        private int assessEndValue;
        private int tranPrice;
        private int buyCommission;
        private int defaultCommRatio;
        /**
         * The only floating-point field in this bean, so it can hold fractional values. The
         * neighbouring ratio field defaultCommRatio is an int and keeps whole numbers only.
         */
        private double commRatio;
        private int commDays;
        /**
         * The price fields in this bean are ints with no range check, so a negative value or zero
         * is stored exactly as set; an unset price reads as 0 and cannot be told apart from a real
         * zero.
         */
        private int startPrice;
        private int currentPrice;
        private String lotMaterialQuality;
        private Object lotTechnology;
        private int featuresExit;
        private int featuresBonded;
        private int viewNum;
        private int likeNum;
        /**
         * These five fields are untyped like lineUnit. Nothing links them, so any of them can be
         * null while the others are set.
         */
        private Object lotUnit;
        private Object lotLenght;
        private Object lotWide;
        private Object lotHigh;
        private Object lotDiam;
        private int auctionType;
        private String status;
        private String bondRule;
        private String auctionNotice;
        private int dealPrice;
        private Object lotDeposit;
        /**
         * The two countdown values are plain ints that nothing here updates over time; they change
         * only when a setter is called.
         */
        private int countDown;
        private int stratCountDown;
        private int scaleId;
        private String lotDetail;
        private String lotPhase;
        private int liveStatus;
        /**
         * A plain string kept alongside the list in vpicUrlsList. Neither setter touches the other
         * field, so the string and the list can disagree.
         */
        private String vpicUrls;
        /**
         * A wildcard list: elements read back only as Object, and through this reference only null
         * can be added, so code that needs typed elements must cast them.
         */
        private List<?> lotAuctList;
        /**
         * Each element is one ScaleRuleListBean. Order and overlap between elements are whatever
         * the caller supplies, since no sorting or checking happens here.
         */
        private List<ScaleRuleListBean> scaleRuleList;
        private List<VpicUrlsListBean> vpicUrlsList;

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

        public int getSpecId() {
            return specId;
        }

        public void setSpecId(int specId) {
            this.specId = specId;
        }

        public int getSpecNum() {
            return specNum;
        }

        public void setSpecNum(int specNum) {
            this.specNum = specNum;
        }

        public String getSpecName() {
            return specName;
        }

        public void setSpecName(String specName) {
            this.specName = specName;
        }

        public int getAuctionId() {
            return auctionId;
        }

        public void setAuctionId(int auctionId) {
            this.auctionId = auctionId;
        }

        public String getCreateYear() {
            return createYear;
        }

        public void setCreateYear(String createYear) {
            this.createYear = createYear;
        }

        public String getLotSize() {
            return lotSize;
        }

        public void setLotSize(String lotSize) {
            this.lotSize = lotSize;
        }

        public Object getLineUnit() {
            return lineUnit;
        }

        public void setLineUnit(Object lineUnit) {
            this.lineUnit = lineUnit;
        }

        public int getAssessValue() {
            return assessValue;
        }

        public void setAssessValue(int assessValue) {
            this.assessValue = assessValue;
        }

        public int getAssessEndValue() {
            return assessEndValue;
        }

        public void setAssessEndValue(int assessEndValue) {
            this.assessEndValue = assessEndValue;
        }

        public int getTranPrice() {
            return tranPrice;
        }

        public void setTranPrice(int tranPrice) {
            this.tranPrice = tranPrice;
        }

        public int getBuyCommission() {
            return buyCommission;
        }

        public void setBuyCommission(int buyCommission) {
            this.buyCommission = buyCommission;
        }

        public int getDefaultCommRatio() {
            return defaultCommRatio;
        }

        public void setDefaultCommRatio(int defaultCommRatio) {
            this.defaultCommRatio = defaultCommRatio;
        }

        public double getCommRatio() {
            return commRatio;
        }

        public void setCommRatio(double commRatio) {
            this.commRatio = commRatio;
        }

        public int getCommDays() {
            return commDays;
        }

        public void setCommDays(int commDays) {
            this.commDays = commDays;
        }

        public int getStartPrice() {
            return startPrice;
        }

        public void setStartPrice(int startPrice) {
            this.startPrice = startPrice;
        }

        public int getCurrentPrice() {
            return currentPrice;
        }

        public void setCurrentPrice(int currentPrice) {
            this.currentPrice = currentPrice;
        }

        public String getLotMaterialQuality() {
            return lotMaterialQuality;
        }

        public void setLotMaterialQuality(String lotMaterialQuality) {
            this.lotMaterialQuality = lotMaterialQuality;
        }

        public Object getLotTechnology() {
            return lotTechnology;
        }

        public void setLotTechnology(Object lotTechnology) {
            this.lotTechnology = lotTechnology;
        }

        public int getFeaturesExit() {
            return featuresExit;
        }

        public void setFeaturesExit(int featuresExit) {
            this.featuresExit = featuresExit;
        }

        public int getFeaturesBonded() {
            return featuresBonded;
        }

        public void setFeaturesBonded(int featuresBonded) {
            this.featuresBonded = featuresBonded;
        }

        public int getViewNum() {
            return viewNum;
        }

        public void setViewNum(int viewNum) {
            this.viewNum = viewNum;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public Object getLotUnit() {
            return lotUnit;
        }

        public void setLotUnit(Object lotUnit) {
            this.lotUnit = lotUnit;
        }

        public Object getLotLenght() {
            return lotLenght;
        }

        public void setLotLenght(Object lotLenght) {
            this.lotLenght = lotLenght;
        }

        public Object getLotWide() {
            return lotWide;
        }

        public void setLotWide(Object lotWide) {
            this.lotWide = lotWide;
        }

        public Object getLotHigh() {
            return lotHigh;
        }

        public void setLotHigh(Object lotHigh) {
            this.lotHigh = lotHigh;
        }

        public Object getLotDiam() {
            return lotDiam;
        }

        public void setLotDiam(Object lotDiam) {
            this.lotDiam = lotDiam;
        }

        public int getAuctionType() {
            return auctionType;
        }

        public void setAuctionType(int auctionType) {
            this.auctionType = auctionType;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getBondRule() {
            return bondRule;
        }

        public void setBondRule(String bondRule) {
            this.bondRule = bondRule;
        }

        public String getAuctionNotice() {
            return auctionNotice;
        }

        public void setAuctionNotice(String auctionNotice) {
            this.auctionNotice = auctionNotice;
        }

        public Object getLotDeposit() {
            return lotDeposit;
        }

        public void setLotDeposit(Object lotDeposit) {
            this.lotDeposit = lotDeposit;
        }

        public int getCountDown() {
            return countDown;
        }

        public void setCountDown(int countDown) {
            this.countDown = countDown;
        }

        public int getStratCountDown() {
            return stratCountDown;
        }

        public void setStratCountDown(int stratCountDown) {
            this.stratCountDown = stratCountDown;
        }

        public int getScaleId() {
            return scaleId;
        }

        public void setScaleId(int scaleId) {
            this.scaleId = scaleId;
        }

        public String getLotDetail() {
            return lotDetail;
        }

        public void setLotDetail(String lotDetail) {
            this.lotDetail = lotDetail;
        }

        public String getLotPhase() {
            return lotPhase;
        }

        public void setLotPhase(String lotPhase) {
            this.lotPhase = lotPhase;
        }

        public int getLiveStatus() {
            return liveStatus;
        }

        public void setLiveStatus(int liveStatus) {
            this.liveStatus = liveStatus;
        }

        public String getVpicUrls() {
            return vpicUrls;
        }

        public void setVpicUrls(String vpicUrls) {
            this.vpicUrls = vpicUrls;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through the result show up
         * in this bean.
         */
        public List<?> getLotAuctList() {
            return lotAuctList;
        }

        public void setLotAuctList(List<?> lotAuctList) {
            this.lotAuctList = lotAuctList;
        }

        public List<ScaleRuleListBean> getScaleRuleList() {
            return scaleRuleList;
        }

        /**
         * Stores the caller's list by reference. Later additions or removals made by the caller
         * through the same list are visible through getScaleRuleList.
         */
        public void setScaleRuleList(List<ScaleRuleListBean> scaleRuleList) {
            this.scaleRuleList = scaleRuleList;
        }

        public List<VpicUrlsListBean> getVpicUrlsList() {
            return vpicUrlsList;
        }

        public void setVpicUrlsList(List<VpicUrlsListBean> vpicUrlsList) {
            this.vpicUrlsList = vpicUrlsList;
        }

        /**
         * Reads the dealPrice field declared among the other price fields above; an unset value
         * reads 0.
         */
        public int getDealPrice() {
            return dealPrice;
        }

        public void setDealPrice(int dealPrice) {
            this.dealPrice = dealPrice;
        }

        /**
         * A static nested bean of four ints, instantiable on its own, used as the element type of
         * scaleRuleList.
         */
        public static class ScaleRuleListBean {

            /**
             * Values are stored as given; nothing here relates minPrice to maxPrice, so a rule
             * whose minPrice exceeds its maxPrice is held without complaint.
             */
            private int minPrice;
            private int maxPrice;
            private int addPriceType;
            private int addPriceVal;

            public int getMinPrice() {
                return minPrice;
            }

            public void setMinPrice(int minPrice) {
                this.minPrice = minPrice;
            }

            public int getMaxPrice() {
                return maxPrice;
            }

            public void setMaxPrice(int maxPrice) {
                this.maxPrice = maxPrice;
            }


            public int getAddPriceType() {
                return addPriceType;
            }

            public void setAddPriceType(int addPriceType) {
                this.addPriceType = addPriceType;
            }

            public int getAddPriceVal() {
                return addPriceVal;
            }

            public void setAddPriceVal(int addPriceVal) {
                this.addPriceVal = addPriceVal;
            }
        }

        /**
         * Wraps one url string per element of vpicUrlsList. An unset url reads null, and no format
         * check is made.
         */
        public static class VpicUrlsListBean {
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
