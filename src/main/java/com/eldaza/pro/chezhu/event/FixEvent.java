/*
 * Its fields are only int, String and boolean, so Java serialization can write and read the whole
 * object without extra work.
 */
package com.eldaza.pro.chezhu.event;

import java.io.Serializable;

/**
 * What was last downloaded (patch and H5 zip), kept in the file "fix_file".
 */
public class FixEvent implements Serializable {
    private boolean isFix;
    /**
     * latestVersion and oldVersion are separate ints that are both 0 until set, so a record that
     * was never filled in reads as version 0 on both sides.
     */
    private int latestVersion;
    private int oldVersion;
    private String patchFileName;
    /**
     * md5 and zipMd5 are kept apart, the same split as in CheckAppModel.
     */
    private String md5;
    private String zipName;
    private String zipMd5;
    private String indexFileName;
    public void setIsFix(boolean isFix) { this.isFix = isFix; }
    public int getLatestVersion() { return latestVersion; }
    public void setLatestVersion(int latestVersion) { this.latestVersion = latestVersion; }
    public int getOldVersion() { return oldVersion; }
    public void setOldVersion(int oldVersion) { this.oldVersion = oldVersion; }
    public String getPatchFileName() { return patchFileName; }
    public void setPatchFileName(String patchFileName) { this.patchFileName = patchFileName; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public String getZipName() { return zipName; }
    public void setZipName(String zipName) { this.zipName = zipName; }
    public String getZipMd5() { return zipMd5; }
    public void setZipMd5(String zipMd5) { this.zipMd5 = zipMd5; }
    public String getIndexFileName() { return indexFileName; }
    public void setIndexFileName(String indexFileName) { this.indexFileName = indexFileName; }
}
