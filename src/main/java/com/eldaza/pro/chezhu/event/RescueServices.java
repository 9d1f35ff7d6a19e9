/*
 * Holds the rescue service types as one list of ListBean entries, each with the strings saveItemId
 * and saveItem.
 */
package com.eldaza.pro.chezhu.event;

import java.util.List;

/**
 * Server list of rescue service types.
 */
public class RescueServices {
    /**
     * Null until set. The getter returns the stored list itself, so callers share it with this
     * bean.
     */
    private List<ListBean> list;
    public List<ListBean> getList() { return list; }
    public void setList(List<ListBean> list) { this.list = list; }

    public static class ListBean {
        private String saveItemId;
        private String saveItem;
        public String getSaveItemId() { return saveItemId; }
        public void setSaveItemId(String saveItemId) { this.saveItemId = saveItemId; }
        public String getSaveItem() { return saveItem; }
        public void setSaveItem(String saveItem) { this.saveItem = saveItem; }
    }
}
