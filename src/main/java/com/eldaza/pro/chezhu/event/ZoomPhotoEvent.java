package com.eldaza.pro.chezhu.event;

import java.util.List;

/**
 * Pictures the H5 page asks to show full screen, and the one to start at.
 */
public class ZoomPhotoEvent {
    private List<String> imagesURL;
    private int currentIndex;
    public List<String> getImagesURL() { return imagesURL; }
    public void setImagesURL(List<String> imagesURL) { this.imagesURL = imagesURL; }
    public int getCurrentIndex() { return currentIndex; }
    public void setCurrentIndex(int currentIndex) { this.currentIndex = currentIndex; }
}
