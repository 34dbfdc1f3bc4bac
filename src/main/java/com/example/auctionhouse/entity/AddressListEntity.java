package com.example.auctionhouse.entity;

import java.io.Serializable;

/**
 * The user's delivery addresses.
 */
public class AddressListEntity {

    /**
     * One delivery address. Serializable so a chosen address can be handed back to the order screen
     * as an Intent extra.
     */
    public static class DataBean implements Serializable {

        /**
         * No serialVersionUID is declared, so adding, removing or renaming fields changes the
         * computed id.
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
