package com.eldaza.pro.chezhu.event;

/**
 * Request body of the city list: page and the cache timestamp to get changes since.
 */
public class CityNetQuestEvent {
    private int page;
    private int pageSize;
    private String timestamp;
    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }
    public int getPageSize() { return pageSize; }
    public void setPageSize(int pageSize) { this.pageSize = pageSize; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
}
