/*
 * Carries one address reply: a status code and a single DataBean, not a list, with the address id,
 * receiver, phone and the whole address as one String.
 */
package com.example.auctionhouse.entity;

/**
 * The user's default delivery address.
 */
public class OrderAddressEntity {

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
         * addressId is an int, so an absent id reads 0, not null.
         */
        private int addressId;
        private String receiver;
        private String phone;
        private String receiveAddress;

        public int getAddressId() {
            return addressId;
        }

        public String getReceiver() {
            return receiver;
        }

        public String getPhone() {
            return phone;
        }

        public String getReceiveAddress() {
            return receiveAddress;
        }
    }
}
