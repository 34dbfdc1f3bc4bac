/*
 * Holds the profile reply: a status code and a single DataBean with the names, avatar link,
 * document number and type, two document pictures and the check state, all readable only through
 * getters.
 */
package com.example.auctionhouse.entity;

/**
 * The user's profile and identity check data.
 */
public class UserInfoEntity {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * examineStatus is the state of the user's identity check.
     */
    public static class DataBean {

        private String nickname;
        private String avatar;
        private String realname;
        /**
         * cartNo and cardType are Strings kept as received; no format check happens here.
         */
        private String cartNo;
        private String cardType;
        private String userPicFront;
        private String userPicBack;
        /**
         * examineStatus is an int, so an absent value reads 0.
         */
        private int examineStatus;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getRealname() {
            return realname;
        }

        public String getCartNo() {
            return cartNo;
        }

        public String getCardType() {
            return cardType;
        }

        public String getUserPicFront() {
            return userPicFront;
        }

        public String getUserPicBack() {
            return userPicBack;
        }

        public int getExamineStatus() {
            return examineStatus;
        }
    }
}
