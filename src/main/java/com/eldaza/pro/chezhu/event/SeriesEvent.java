/*
 * Holds one server reply about a brand's car series: result has two lists of maker groups, and
 * each group is a name plus its series names. FctlistBean and OtherlistBean have the same shape
 * but are separate classes, each with its own nested SerieslistBean. Code that reads both lists
 * must therefore handle each type on its own rather than through a shared type.
 */
package com.eldaza.pro.chezhu.event;

import java.util.List;

/**
 * Server list of a brand's car series: on sale (fctlist) and no longer sold (otherlist).
 */
public class SeriesEvent {
    private ResultBean result;
    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        /**
         * Both lists start null and stay null unless set, so read them with a null check before
         * iterating.
         */
        private List<FctlistBean> fctlist;
        private List<OtherlistBean> otherlist;
        public List<FctlistBean> getFctlist() { return fctlist; }
        public void setFctlist(List<FctlistBean> fctlist) { this.fctlist = fctlist; }
        public List<OtherlistBean> getOtherlist() { return otherlist; }
        public void setOtherlist(List<OtherlistBean> otherlist) { this.otherlist = otherlist; }

        public static class FctlistBean {
            private String name;
            private List<SerieslistBean> serieslist;
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public List<SerieslistBean> getSerieslist() { return serieslist; }
            public void setSerieslist(List<SerieslistBean> serieslist) { this.serieslist = serieslist; }

            public static class SerieslistBean {
                private String name;
                public String getName() { return name; }
                public void setName(String name) { this.name = name; }
            }
        }

        public static class OtherlistBean {
            private String name;
            private List<SerieslistBean> serieslist;
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public List<SerieslistBean> getSerieslist() { return serieslist; }
            public void setSerieslist(List<SerieslistBean> serieslist) { this.serieslist = serieslist; }

            /**
             * Has the same single name field as the SerieslistBean inside FctlistBean but is a
             * distinct class, so values cannot be passed between the two without copying.
             */
            public static class SerieslistBean {
                private String name;
                public String getName() { return name; }
                public void setName(String name) { this.name = name; }
            }
        }
    }
}
