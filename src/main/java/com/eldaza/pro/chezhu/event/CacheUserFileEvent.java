package com.eldaza.pro.chezhu.event;

/**
 * The H5 page's request for the user's cache folder; sent back with the folder info filled in.
 */
public class CacheUserFileEvent {
    private String userId;
    private String cacheFile;
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getCacheFile() { return cacheFile; }
    public void setCacheFile(String cacheFile) { this.cacheFile = cacheFile; }
}
