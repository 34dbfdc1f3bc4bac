/*
 * Holds the home page reply as one DataBean with five lists, each of its own bean type: banners
 * give only a picture address, live and hot sessions carry the ids that open a session, hot lots
 * carry lot details, and news items carry their text or link. Session ids come in two shapes,
 * LiveListBean with an int auctionId and SpecListBean with a String one, so code moving ids
 * between them must convert. Any list the reply leaves out stays null.
 */
package com.example.auctionhouse.entity;

import java.util.List;

/**
 * The home page content: banners, live sessions, hot lots, hot sessions and news.
 */
public class HomeEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Each list is null, not empty, when its key is missing, so a screen should check before
         * reading its size.
         */
        private List<BannerListBean> bannerList;
        private List<LiveListBean> liveList;
        private List<LotListBean> lotList;
        private List<SpecListBean> specList;
        private List<InfoListBean> infoList;

        public List<BannerListBean> getBannerList() {
            return bannerList;
        }

        public List<LiveListBean> getLiveList() {
            return liveList;
        }

        public List<LotListBean> getLotList() {
            return lotList;
        }

        public List<SpecListBean> getSpecList() {
            return specList;
        }

        public List<InfoListBean> getInfoList() {
            return infoList;
        }

        /**
         * A banner holds only picUrl; nothing in it points to a session or lot.
         */
        public static class BannerListBean {

            private String picUrl;

            public String getPicUrl() {
                return picUrl;
            }
        }

        /**
         * A session being broadcast. specId and auctionId are ints and specNum a String, as the
         * live room screen reads them.
         */
        public static class LiveListBean {

            private int specId;
            private String specName;
            private String specNum;
            /**
             * auctionId is an int here but a String in SpecListBean below, so an id moved between
             * them needs Integer.parseInt or String.valueOf, e.g. "35" and 35.
             */
            private int auctionId;
            private String place;
            private String hfileIds;
            private int lotNumStart;
            private int lotNumEnd;

            public int getSpecId() {
                return specId;
            }

            public String getSpecName() {
                return specName;
            }

            public String getSpecNum() {
                return specNum;
            }

            public int getAuctionId() {
                return auctionId;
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
        }

        /**
         * A hot lot has no price fields, so any price shown for it must come from another reply.
         */
        public static class LotListBean {

            private int lotId;
            private int lotNum;
            private String lotName;
            private String lotAuthor;
            private String createYear;
            private String vpicUrls;
            private int auctionType;

            public int getLotId() {
                return lotId;
            }

            public int getLotNum() {
                return lotNum;
            }

            public String getLotName() {
                return lotName;
            }

            public String getLotAuthor() {
                return lotAuthor;
            }

            public String getCreateYear() {
                return createYear;
            }

            public String getVpicUrls() {
                return vpicUrls;
            }

            public int getAuctionType() {
                return auctionType;
            }
        }

        /**
         * A hot session. specId is an int and specNum and auctionId are Strings, matching how the
         * session screens read these extras. countDown is in seconds.
         */
        public static class SpecListBean {

            /**
             * Has the same fields, of the same types, as AuctionLIstEntity.DataBean, so data from
             * either can be handled the same way; a change to one should be mirrored in the other.
             */
            private int specId;
            private String specName;
            private String specNum;
            private String auctionId;
            private int auctionType;
            /**
             * status is text, not a number, so it must be compared with equals, not ==.
             */
            private String status;
            private String startTime;
            private String endTime;
            private String place;
            private String hfileIds;
            private int lotNumStart;
            private int lotNumEnd;
            private int lotCount;
            private int browseNum;
            /**
             * countDown is a long of seconds; e.g. 3725 is 1 hour, 2 minutes and 5 seconds.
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

        /**
         * A news item. infoShowType 1 means an outside link (infoLinkUrl); otherwise its body is
         * infoText.
         */
        public static class InfoListBean {

            /**
             * Has the same content fields as ArticleListEntity's RecordsBean but no infoId, so a
             * home news item can't be looked up by id from this data alone.
             */
            private String infoTitle;
            private String infoTime;
            private String infoPicUrl;
            /**
             * An absent infoShowType reads as 0, which falls to the infoText case rather than the
             * link.
             */
            private int infoShowType;
            private String infoLinkUrl;
            private String infoText;

            public String getInfoTitle() {
                return infoTitle;
            }

            public String getInfoTime() {
                return infoTime;
            }

            public String getInfoPicUrl() {
                return infoPicUrl;
            }

            public int getInfoShowType() {
                return infoShowType;
            }

            public String getInfoLinkUrl() {
                return infoLinkUrl;
            }

            public String getInfoText() {
                return infoText;
            }
        }
    }
}
