/*
 * Carries one update notice as a flat bean. Every field is a String, an int or a boolean, so Java
 * serialization can write the whole object without extra work.
 */
package com.eldaza.pro.chezhu.event;

import java.io.Serializable;

/**
 * Update notice of the server: what to download (patch, apk or H5 zip) and the text of the update dialog.
 */
public class CheckAppModel implements Serializable {
    private String type;
    private String url;
    /**
     * This is a primitive int, so it is 0 until set and cannot be told apart from a notice that
     * really sends version 0.
     */
    private int innerVersion;
    /**
     * md5 and zipMd5 are two separate checksums. FixEvent splits its md5 and zipMd5 fields the
     * same way.
     */
    private String md5;
    private String zipMd5;
    private String indexFileName;
    private String desc;
    private String detail;
    private boolean mandatory;
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getInnerVersion() { return innerVersion; }
    public void setInnerVersion(int innerVersion) { this.innerVersion = innerVersion; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public String getZipMd5() { return zipMd5; }
    public void setZipMd5(String zipMd5) { this.zipMd5 = zipMd5; }
    public String getIndexFileName() { return indexFileName; }
    public void setIndexFileName(String indexFileName) { this.indexFileName = indexFileName; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getDetail() { return detail; }
    public void setDetail(String detail) { this.detail = detail; }
    public boolean isMandatory() { return mandatory; }
    public void setMandatory(boolean mandatory) { this.mandatory = mandatory; }
}
