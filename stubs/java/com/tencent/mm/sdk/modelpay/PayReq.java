/*
 * Stand-in for the messaging app's old open SDK (com.tencent.mm.sdk, pre-2017 package, not served
 * by any registry): modelpay.PayReq, a payment request. Only the fields the app sets are here.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
