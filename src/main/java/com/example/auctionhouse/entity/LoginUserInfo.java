/*
 * Keeps the login token next to the app's own flags: access_token is what FileDao sends after
 * "Bearer ", and login, userState and oneOpen are flags set through setters. user_info starts as
 * an empty UserInfoBean, so getUser_info() returns an object on a new instance even before any
 * reply fills it.
 */
package com.example.auctionhouse.entity;

/**
 * The token reply of a login, kept with the app's own login state.
 */
public class LoginUserInfo {
    private String access_token;
    private int userState;
    private boolean login;
    private boolean oneOpen;
    private UserInfoBean user_info = new UserInfoBean();

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setOneOpen(boolean oneOpen) {
        this.oneOpen = oneOpen;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public static class UserInfoBean {
        /**
         * id, nickname and avatar have setters, so the app can fill or change the profile after
         * login, not only from the reply.
         */
        private int id;
        private String nickname;
        private String avatar;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
