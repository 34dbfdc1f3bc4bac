/*
 * Holds a second outer-plus-payload structure: an integer code, a message string and one DataBean
 * carrying dozens of scalar fields. Several of those fields are typed as Object and so can hold
 * any value. As in the sibling holders, every method is a plain getter or setter with no
 * conversion or checks. Times are kept as strings and identifier lists as single strings, so any
 * parsing happens in the callers.
 */
package com.example.auctionhouse.entity;

/**
 * Only the implicit constructor exists, so code reads 0 and msg and data read null until set.
 */
public class BroadZYTSEntity {

    private int code;
    private String msg;
    /**
     * Not created eagerly; callers must set it before reading through getData or they will get
     * null.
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
     * Static nested class, so it can be built without an outer BroadZYTSEntity instance and
     * attached later with setData.
     */
    public static class DataBean {

        /**
         * total, records and pages are untyped and may hold any object or null, so readers must
         * check types before casting.
         */
        private Object total;
        /**
         * size and current are ints, and nothing ties them to total or pages, so any combination
         * can be stored.
         */
        private int size;
        private int current;
        private Object records;
        private Object pages;
        private int specId;
        /**
         * Untyped like total, while the nearby specId is an int; the two are set independently.
         */
        private Object specialCode;
        private String specName;
        /**
         * The start and end numbers are stored as set; nothing checks that lotNumStart is at most
         * lotNumEnd.
         */
        private int lotNumStart;
        private int lotNumEnd;
        private int auctionId;
        /**
         * Here specNum is a String, whereas the same-named field in AuctionDeailEntity.DataBean is
         * an int. Code moving the value between the two must convert it explicitly.
         */
        private String specNum;
        private int auctionType;
        /**
         * The time fields are plain strings with no parsing or format check, so ordering among
         * startTime, endTime and auctEndTime is not enforced.
         */
        private String startTime;
        private String endTime;
        private String auctEndTime;
        private int endBeat;
        /**
         * The show fields are ints, not booleans, so any integer can be stored; how they pair with
         * browseNum and favNum is decided elsewhere.
         */
        private int showPrice;
        private int showBrowse;
        private int browseNum;
        private int showFav;
        private int favNum;
        /**
         * Untyped, so the stored value can be a number, a string or null, and callers must inspect
         * it.
         */
        private Object buyRecommision;
        private int singleItemDeposit;
        private int scaleId;
        private Object quotaBondId;
        /**
         * An int like singleItemDeposit; neither value is derived from the other.
         */
        private int sepecDepositVal;
        private String bondRule;
        private String specDetails;
        private String specPlace;
        private String auctionNotice;
        private String corrigendum;
        private int pubType;
        private int liveStatus;
        private int pubStatus;
        private String pubTime;
        private String createTime;
        private String updateTime;
        /**
         * A plain int with no effect inside this class; setting it does not remove or hide the
         * object.
         */
        private int delFlag;
        /**
         * hfileIds and vfileIds each hold one string as given; any splitting into separate
         * identifiers is not done here.
         */
        private String hfileIds;
        private String vfileIds;

        public Object getTotal() {
            return total;
        }

        public void setTotal(Object total) {
            this.total = total;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        /**
         * Returns the stored object itself, so its runtime type is whatever was last passed to
         * setRecords.
         */
        public Object getRecords() {
            return records;
        }

        public void setRecords(Object records) {
            this.records = records;
        }

        public Object getPages() {
            return pages;
        }

        public void setPages(Object pages) {
            this.pages = pages;
        }

        public int getSpecId() {
            return specId;
        }

        public void setSpecId(int specId) {
            this.specId = specId;
        }

        public Object getSpecialCode() {
            return specialCode;
        }

        public void setSpecialCode(Object specialCode) {
            this.specialCode = specialCode;
        }

        public String getSpecName() {
            return specName;
        }

        public void setSpecName(String specName) {
            this.specName = specName;
        }

        public int getLotNumStart() {
            return lotNumStart;
        }

        public void setLotNumStart(int lotNumStart) {
            this.lotNumStart = lotNumStart;
        }

        public int getLotNumEnd() {
            return lotNumEnd;
        }

        public void setLotNumEnd(int lotNumEnd) {
            this.lotNumEnd = lotNumEnd;
        }

        public int getAuctionId() {
            return auctionId;
        }

        public void setAuctionId(int auctionId) {
            this.auctionId = auctionId;
        }

        /**
         * Returns the string form; an unset value is null rather than an empty string.
         */
        public String getSpecNum() {
            return specNum;
        }

        public void setSpecNum(String specNum) {
            this.specNum = specNum;
        }

        public int getAuctionType() {
            return auctionType;
        }

        public void setAuctionType(int auctionType) {
            this.auctionType = auctionType;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getAuctEndTime() {
            return auctEndTime;
        }

        public void setAuctEndTime(String auctEndTime) {
            this.auctEndTime = auctEndTime;
        }

        public int getEndBeat() {
            return endBeat;
        }

        public void setEndBeat(int endBeat) {
            this.endBeat = endBeat;
        }

        public int getShowPrice() {
            return showPrice;
        }

        public void setShowPrice(int showPrice) {
            this.showPrice = showPrice;
        }

        public int getShowBrowse() {
            return showBrowse;
        }

        public void setShowBrowse(int showBrowse) {
            this.showBrowse = showBrowse;
        }

        public int getBrowseNum() {
            return browseNum;
        }

        public void setBrowseNum(int browseNum) {
            this.browseNum = browseNum;
        }

        public int getShowFav() {
            return showFav;
        }

        public void setShowFav(int showFav) {
            this.showFav = showFav;
        }

        public int getFavNum() {
            return favNum;
        }

        public void setFavNum(int favNum) {
            this.favNum = favNum;
        }

        public Object getBuyRecommision() {
            return buyRecommision;
        }

        public void setBuyRecommision(Object buyRecommision) {
            this.buyRecommision = buyRecommision;
        }

        public int getSingleItemDeposit() {
            return singleItemDeposit;
        }

        public void setSingleItemDeposit(int singleItemDeposit) {
            this.singleItemDeposit = singleItemDeposit;
        }

        public int getScaleId() {
            return scaleId;
        }

        public void setScaleId(int scaleId) {
            this.scaleId = scaleId;
        }

        public Object getQuotaBondId() {
            return quotaBondId;
        }

        public void setQuotaBondId(Object quotaBondId) {
            this.quotaBondId = quotaBondId;
        }

        public int getSepecDepositVal() {
            return sepecDepositVal;
        }

        public void setSepecDepositVal(int sepecDepositVal) {
            this.sepecDepositVal = sepecDepositVal;
        }

        public String getBondRule() {
            return bondRule;
        }

        public void setBondRule(String bondRule) {
            this.bondRule = bondRule;
        }

        public String getSpecDetails() {
            return specDetails;
        }

        public void setSpecDetails(String specDetails) {
            this.specDetails = specDetails;
        }

        public String getSpecPlace() {
            return specPlace;
        }

        public void setSpecPlace(String specPlace) {
            this.specPlace = specPlace;
        }

        public String getAuctionNotice() {
            return auctionNotice;
        }

        public void setAuctionNotice(String auctionNotice) {
            this.auctionNotice = auctionNotice;
        }

        public String getCorrigendum() {
            return corrigendum;
        }

        public void setCorrigendum(String corrigendum) {
            this.corrigendum = corrigendum;
        }

        public int getPubType() {
            return pubType;
        }

        public void setPubType(int pubType) {
            this.pubType = pubType;
        }

        public int getLiveStatus() {
            return liveStatus;
        }

        public void setLiveStatus(int liveStatus) {
            this.liveStatus = liveStatus;
        }

        public int getPubStatus() {
            return pubStatus;
        }

        public void setPubStatus(int pubStatus) {
            this.pubStatus = pubStatus;
        }

        public String getPubTime() {
            return pubTime;
        }

        public void setPubTime(String pubTime) {
            this.pubTime = pubTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public int getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(int delFlag) {
            this.delFlag = delFlag;
        }

        public String getHfileIds() {
            return hfileIds;
        }

        public void setHfileIds(String hfileIds) {
            this.hfileIds = hfileIds;
        }

        public String getVfileIds() {
            return vfileIds;
        }

        public void setVfileIds(String vfileIds) {
            this.vfileIds = vfileIds;
        }
    }
}
