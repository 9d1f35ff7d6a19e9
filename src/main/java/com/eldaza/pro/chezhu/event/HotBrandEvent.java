/*
 * Wraps a flat list of hot brands two levels deep: HotBrandEvent holds a ResultBean, whose list
 * holds ListBean entries of id, name and img.
 */
package com.eldaza.pro.chezhu.event;

import java.util.List;

/**
 * Server list of hot car brands.
 */
public class HotBrandEvent {
    private ResultBean result;
    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        private List<ListBean> list;
        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }

        public static class ListBean {
            private int id;
            private String name;
            /**
             * This field is called img here but imgurl in BrandEvnet's ListBean, so the two brand
             * lists cannot share one bean type.
             */
            private String img;
            public int getId() { return id; }
            public void setId(int id) { this.id = id; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public String getImg() { return img; }
            public void setImg(String img) { this.img = img; }
        }
    }
}
