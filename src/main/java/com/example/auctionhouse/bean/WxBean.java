package com.example.auctionhouse.bean;

import java.io.Serializable;

/**
 * A third-party (WeChat or Alipay) account waiting to be bound to a phone number. Sent as JSON
 * with the phone and SMS code when it is bound.
 */
public class WxBean implements Serializable {

    private String wxOpenid;
    private String aliOpenid;
    private String phone;
    private String msmCode;

    public String getWxOpenid() {
        return wxOpenid;
    }

    public String getAliOpenid() {
        return aliOpenid;
    }

    /**
     * The openids have no setters and arrive filled in. Only phone and msmCode are added before
     * binding.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setMsmCode(String msmCode) {
        this.msmCode = msmCode;
    }
}
