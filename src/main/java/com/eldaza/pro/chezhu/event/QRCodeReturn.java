package com.eldaza.pro.chezhu.event;

/**
 * A made QR code, as Base64 PNG, sent to the H5 page.
 */
public class QRCodeReturn {
    private boolean flag;
    private String qrcodeBase64String;
    public boolean isFlag() { return flag; }
    public void setFlag(boolean flag) { this.flag = flag; }
    public String getQrcodeBase64String() { return qrcodeBase64String; }
    public void setQrcodeBase64String(String qrcodeBase64String) { this.qrcodeBase64String = qrcodeBase64String; }
}
