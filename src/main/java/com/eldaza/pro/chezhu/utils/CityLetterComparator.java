/*
 * Orders city entries by the upper-cased first character of their index, with blank indexes (empty
 * or only spaces) sorted ahead of all others. The comparator keeps no state and reads only
 * getIndex(), which must not be null because isEmpty trims it.
 */
package com.eldaza.pro.chezhu.utils;

import com.eldaza.pro.chezhu.event.CitySelectEvent;

import java.util.Comparator;

public class CityLetterComparator implements Comparator<CitySelectEvent.ContentBean> {
    @Override
    public int compare(CitySelectEvent.ContentBean o1, CitySelectEvent.ContentBean o2) {
        int flag = 0;
        String str1 = o1.getIndex();
        String str2 = o2.getIndex();

        // Two blank indexes tie, and a blank one sorts first: "" against "B" gives -1.
        if(isEmpty(str1) && isEmpty(str2)){
            flag = 0;
        }else{
            if(isEmpty(str1)){
                flag = -1;
            }else{
                if(isEmpty(str2)){
                    flag = 1;
                }else{
                    String index1 = "";
                    String index2 = "";
                    try {
                        index1 = o1.getIndex().toUpperCase().substring(0,1);
                        index2 = o2.getIndex().toUpperCase().substring(0,1);
                    } catch (Exception e) {
                        System.out.println("city letter in comparator has exception");
                    }
                    // Only the first letter counts, so "beijing" and "Baoding" both reduce to "B"
                    // and compare as equal.
                    flag = index1.compareTo(index2);
                }
            }
        }
        return flag;
    }

    private boolean isEmpty(String str){
        return ("").equals(str.trim());
    }
}
