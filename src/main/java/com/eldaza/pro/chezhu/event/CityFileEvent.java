package com.eldaza.pro.chezhu.event;

import java.io.Serializable;

/**
 * Newest city timestamp of the cached city list, kept in a file.
 */
public class CityFileEvent implements Serializable {
    private String timestamp;
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
}
