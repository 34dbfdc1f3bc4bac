/*
 * Carries one page of messages: a status code and a DataBean whose records list holds one
 * RecordsBean per message, with its id, title, content and creation time, all readable only
 * through getters.
 */
package com.example.auctionhouse.entity;

import java.util.List;

/**
 * One page of the user's messages.
 */
public class MessageEntity {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * getRecords returns this list as is, so changes made by the caller reach this page; it is
         * null when no records came.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {

            private int messageId;
            private String title;
            private String content;
            private String createTime;

            public int getMessageId() {
                return messageId;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
