package com.eldaza.pro.chezhu.event;

/**
 * The H5 page's request for a picture; isEditedType asks for a cropped one.
 */
public class FetchImageEvent {
    private boolean isEditedType;
    public boolean isIsEditedType() { return isEditedType; }
    public void setIsEditedType(boolean isEditedType) { this.isEditedType = isEditedType; }
}
