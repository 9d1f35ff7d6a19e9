/*
 * The crop screen posts this only after the PNG was written, so imagePath is a real file path
 * there.
 */
package core.base.photopicker.beans;

/**
 * 选图裁剪完成：flag 是发起页面的标记，imagePath 是裁剪后的图片文件
 */
public class SelectPhotoEvent {
    public String flag;
    public String imagePath;

    public SelectPhotoEvent(String flag, String imagePath) {
        this.flag = flag;
        this.imagePath = imagePath;
    }
}
