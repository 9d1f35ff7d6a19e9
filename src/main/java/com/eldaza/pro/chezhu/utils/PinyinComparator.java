package com.eldaza.pro.chezhu.utils;

import com.eldaza.pro.chezhu.event.CityEvent;

import java.util.Comparator;

/**
 * Orders cities by their pinyin, case ignored; a city without pinyin comes first.
 */
public class PinyinComparator implements Comparator<CityEvent> {
    @Override
    public int compare(CityEvent o1, CityEvent o2) {
        String p1 = o1.getPinYin() == null ? "" : o1.getPinYin();
        String p2 = o2.getPinYin() == null ? "" : o2.getPinYin();
        return p1.compareToIgnoreCase(p2);
    }
}
