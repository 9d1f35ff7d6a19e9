package com.eldaza.pro.chezhu.event;

/**
 * A scanned QR code's text sent to the H5 page.
 */
public class QRInfoEvnet {
    private boolean flag;
    private String qrcode;
    public boolean isFlag() { return flag; }
    public void setFlag(boolean flag) { this.flag = flag; }
    public String getQrcode() { return qrcode; }
    public void setQrcode(String qrcode) { this.qrcode = qrcode; }
}
