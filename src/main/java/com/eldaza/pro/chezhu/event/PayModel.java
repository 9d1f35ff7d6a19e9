/*
 * Holds one pay order as an int payType plus three nested beans, one per channel. WxBean holds the
 * WeChat order fields, AliBean an order string, and UnionBean a tn string. Fastjson's JSONField
 * annotation is used only on the WeChat package accessors.
 */
package com.eldaza.pro.chezhu.event;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The H5 page's pay order: payType 0 WeChat, 1 Alipay, 2 UnionPay, with that channel's data.
 */
public class PayModel {
    /**
     * payType is 0 until set, and 0 is the WeChat code, so an order whose payType was never filled
     * reads as WeChat.
     */
    private int payType;
    private WxBean wx;
    private AliBean ali;
    private UnionBean union;
    public int getPayType() { return payType; }
    public void setPayType(int payType) { this.payType = payType; }
    public WxBean getWx() { return wx; }
    public void setWx(WxBean wx) { this.wx = wx; }
    public AliBean getAli() { return ali; }
    public void setAli(AliBean ali) { this.ali = ali; }
    public UnionBean getUnion() { return union; }
    public void setUnion(UnionBean union) { this.union = union; }

    public static class WxBean {
        private String appId;
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        private String timeStamp;
        /**
         * package is a Java keyword and cannot be a field name, which is why the field is called
         * _package.
         */
        private String _package;
        private String sign;
        public String getAppId() { return appId; }
        public void setAppId(String appId) { this.appId = appId; }
        public String getPartnerId() { return partnerId; }
        public void setPartnerId(String partnerId) { this.partnerId = partnerId; }
        public String getPrepayId() { return prepayId; }
        public void setPrepayId(String prepayId) { this.prepayId = prepayId; }
        public String getNonceStr() { return nonceStr; }
        public void setNonceStr(String nonceStr) { this.nonceStr = nonceStr; }
        public String getTimeStamp() { return timeStamp; }
        public void setTimeStamp(String timeStamp) { this.timeStamp = timeStamp; }
        /**
         * Both accessors carry JSONField with the name "package", so fastjson reads and writes the
         * JSON key package through them rather than through the name derived from the accessor.
         */
        @JSONField(name = "package")
        public String get_Package() { return _package; }
        @JSONField(name = "package")
        public void set_Package(String _package) { this._package = _package; }
        public String getSign() { return sign; }
        public void setSign(String sign) { this.sign = sign; }
    }

    public static class AliBean {
        private String orderString;
        public String getOrderString() { return orderString; }
        public void setOrderString(String orderString) { this.orderString = orderString; }
    }

    public static class UnionBean {
        private String tn;
        public String getTn() { return tn; }
        public void setTn(String tn) { this.tn = tn; }
    }
}
