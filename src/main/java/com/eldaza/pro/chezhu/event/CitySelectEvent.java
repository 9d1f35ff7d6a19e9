/*
 * Models the city list in three levels: CitySelectEvent holds ContentBean groups, and each group
 * has an index string and a list of ListBean cities. Java serialization needs every object in the
 * graph to be serializable, so the outer class and both nested classes implement Serializable. The
 * whole tree, lists included, can then be written out as long as the list implementations are
 * serializable too.
 */
package com.eldaza.pro.chezhu.event;

import java.io.Serializable;
import java.util.List;

/**
 * Server city list grouped by letter; cached in a file and merged with later changes.
 */
public class CitySelectEvent implements Serializable {
    private List<ContentBean> content;
    public List<ContentBean> getContent() { return content; }
    public void setContent(List<ContentBean> content) { this.content = content; }

    public static class ContentBean implements Serializable {
        private String index;
        private List<ListBean> list;
        public String getIndex() { return index; }
        public void setIndex(String index) { this.index = index; }
        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }

        public static class ListBean implements Serializable {
            private String id;
            private String city;
            private String cityPY;
            private String orgStatus;
            /**
             * This timestamp is a long, while CityFileEvent and CityNetQuestEvent keep theirs as a
             * String, so moving a value between them needs a conversion.
             */
            private long timestamp;
            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getCity() { return city; }
            public void setCity(String city) { this.city = city; }
            public String getCityPY() { return cityPY; }
            public void setCityPY(String cityPY) { this.cityPY = cityPY; }
            public String getOrgStatus() { return orgStatus; }
            public void setOrgStatus(String orgStatus) { this.orgStatus = orgStatus; }
            public long getTimestamp() { return timestamp; }
            public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
        }
    }
}
