/*
 * Holds one page of articles as nested beans with getters only, read as getData().getRecords(); a
 * field the reply leaves out keeps Java's default, so each step of that chain can be null.
 */
package com.example.auctionhouse.entity;

import java.util.List;

/**
 * One page of the news article list.
 */
public class ArticleListEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * records stays null, not empty, when the reply has no records list, so callers should
         * treat both as an empty page.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * One article. infoShowType 1 means the article is an outside link (infoLinkUrl); otherwise
         * its body is infoText.
         */
        public static class RecordsBean {

            private int infoId;
            private String infoTitle;
            private String infoTime;
            private String infoPicUrl;
            /**
             * infoShowType reads 0 when absent, so such an article takes the infoText branch, not
             * the link.
             */
            private int infoShowType;
            private String infoLinkUrl;
            private String infoText;

            public int getInfoId() {
                return infoId;
            }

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
