package com.eldaza.pro.chezhu.event;

/**
 * Result of a payment sent to the H5 page.
 */
public class PayResponse {
    /**
     * Until set, flag is false, message is null and payType is 0, and 0 is the WeChat code in
     * PayModel.
     */
    private boolean flag;
    private String message;
    private int payType;
    public boolean isFlag() { return flag; }
    public void setFlag(boolean flag) { this.flag = flag; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public int getPayType() { return payType; }
    public void setPayType(int payType) { this.payType = payType; }
}
