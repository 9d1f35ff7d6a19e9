package com.eldaza.pro.chezhu.event;

/**
 * Text and size of the QR code the H5 page asks for.
 */
public class QRCodeEvent {
    private String content;
    private double width;
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public double getWidth() { return width; }
    public void setWidth(double width) { this.width = width; }
}
