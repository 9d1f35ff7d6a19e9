/*
 * Holds four share fields as plain strings with getters and setters, and none of them is checked.
 */
package com.eldaza.pro.chezhu.event;

/**
 * What the H5 page asks to share.
 */
public class JSShareDataEvnet {
    /**
     * Every field is null until set, so any of the four may be missing when read.
     */
    private String text;
    private String textTitle;
    private String url;
    private String imageUrl;
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getTextTitle() { return textTitle; }
    public void setTextTitle(String textTitle) { this.textTitle = textTitle; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
}
