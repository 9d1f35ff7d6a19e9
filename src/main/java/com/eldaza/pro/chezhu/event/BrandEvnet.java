/*
 * Holds a three-level brand list as plain beans: BrandEvnet wraps a ResultBean, whose brandlist
 * holds one BrandlistBean per letter, and each of those has its own list of ListBean brands. Every
 * type has only private fields with public getters and setters, so nothing is checked or computed.
 */
package com.eldaza.pro.chezhu.event;

import java.util.List;

/**
 * Server list of car brands grouped by first letter.
 */
public class BrandEvnet {
    private ResultBean result;
    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        /**
         * Null until set. The getter returns the stored list itself, so changes made through it
         * show up in this bean.
         */
        private List<BrandlistBean> brandlist;
        public List<BrandlistBean> getBrandlist() { return brandlist; }
        public void setBrandlist(List<BrandlistBean> brandlist) { this.brandlist = brandlist; }

        public static class BrandlistBean {
            private String letter;
            private List<ListBean> list;
            public String getLetter() { return letter; }
            public void setLetter(String letter) { this.letter = letter; }
            public List<ListBean> getList() { return list; }
            public void setList(List<ListBean> list) { this.list = list; }

            public static class ListBean {
                /**
                 * A numeric id that is 0 until set, so an unfilled entry cannot be told apart from
                 * one whose id really is 0.
                 */
                private int id;
                private String name;
                private String imgurl;
                public int getId() { return id; }
                public void setId(int id) { this.id = id; }
                public String getName() { return name; }
                public void setName(String name) { this.name = name; }
                public String getImgurl() { return imgurl; }
                public void setImgurl(String imgurl) { this.imgurl = imgurl; }
            }
        }
    }
}
