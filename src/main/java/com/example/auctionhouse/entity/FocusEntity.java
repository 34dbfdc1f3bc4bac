/*
 * Holds one page of catalogues, read as getData().getRecords(); each RecordsBean gives a catalogue
 * name, its session name, hpicUrls and fileUrl, all as text that stays null when the reply leaves
 * it out.
 */
package com.example.auctionhouse.entity;

import java.util.List;

/**
 * One page of catalogues: each names its session and links to its file.
 */
public class FocusEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {

            private String catalogName;
            private String specName;
            private String hpicUrls;
            private String fileUrl;

            public String getCatalogName() {
                return catalogName;
            }

            public String getSpecName() {
                return specName;
            }

            public String getHpicUrls() {
                return hpicUrls;
            }

            public String getFileUrl() {
                return fileUrl;
            }
        }
    }
}
