// Stand-in for the old WeChat open SDK's pay request (com.tencent.mm.sdk.modelpay.PayReq):
// the fields of one WeChat pay order, which IWXAPI.sendReq hands to the WeChat app.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
