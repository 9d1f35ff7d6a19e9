/*
 * PhotoPickerActivity posts this once for each accepted selection; the list can be empty when no
 * URI resolved to a path, and each MediaBean holds one path.
 */
package core.base.photopicker.beans;

import java.util.List;

/**
 * 选图完成：flag 是发起页面的标记，selectMediaBeans 是选中的图片
 */
public class SelectImageEvent {
    public String flag;
    public List<MediaBean> selectMediaBeans;

    public SelectImageEvent(String flag, List<MediaBean> selectMediaBeans) {
        this.flag = flag;
        this.selectMediaBeans = selectMediaBeans;
    }

    public static class MediaBean {
        private String realPath;

        public MediaBean(String realPath) {
            this.realPath = realPath;
        }

        /** 图片的本地文件路径 */
        public String getRealPath() {
            return realPath;
        }
    }
}
