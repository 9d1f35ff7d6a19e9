/*
 * Computes the great-circle distance between two LatLng points by the spherical law of cosines on
 * a 6371.004 km radius, and formats it for display.
 */
package com.eldaza.pro.chezhu.utils.maputils;

import com.baidu.mapapi.model.LatLng;

import java.text.NumberFormat;

public class LatLngDistanceUtils {
   
    /**
     * 获得经纬度点间距离
     * @param latLng1
     * @param latLng2
     * @return
     */
    public static String getLatLngDistance(LatLng latLng1, LatLng latLng2) {
        // 地球半径
        double EARTH_RADIUS = 6371.004;
        //lat是纬度  lng是经度 ,维度，角度
        double radLatitude1 = latLng1.latitude * (Math.PI / 180.0);
        double radLatitude2 = latLng2.latitude * (Math.PI / 180.0);
        double radLongitude1 = latLng1.longitude * (Math.PI / 180.0);
        double radLongitude2 = latLng2.longitude * (Math.PI / 180.0);
        //余弦
        double cosD = Math.sin(radLatitude1) * Math.sin(radLatitude2) + Math.cos(radLatitude1) * Math.cos(radLatitude2) * Math.cos(radLongitude2 - radLongitude1);
        // 舍入误差可能使余弦略超出[-1, 1]
        cosD = Math.min(1.0, Math.max(-1.0, cosD));
        //反余弦
        double centralAngle = Math.acos(cosD);
        // The result is in kilometres because the radius is.
        double distance = EARTH_RADIUS * centralAngle;
        //格式化
        NumberFormat nFormat =  NumberFormat.getNumberInstance();
        String format = "";// 返回String类型
        // Below 1 km it shows whole metres, e.g. 0.4567 km gives "457m"; otherwise it keeps up to
        // two decimals, e.g. 12.3456 gives "12.35km". NumberFormat follows the default locale, so
        // grouping and decimal marks vary.
        if (distance < 1) {
            // 小于一公里换算成米
            nFormat.setMaximumFractionDigits(0);//设置保留小数点
            format = nFormat.format(distance * 1000) + "m";
        } else {
            // 大于一公里保留两位小数
            nFormat.setMaximumFractionDigits(2);
            format = nFormat.format(distance) + "km";
        }
        return format;
    }
}
