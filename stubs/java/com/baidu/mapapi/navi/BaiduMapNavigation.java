// Stand-in for the Baidu map SDK's navigation launcher (com.baidu.mapapi.navi.BaiduMapNavigation):
// hands the route to the Baidu Maps app through a VIEW intent on its baidumap:// scheme.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {

    public static boolean openBaiduMapNavi(NaviParaOption para, Context context) {
        if (para == null || context == null) {
            throw new IllegalNaviArgumentException("para or context can not be null.");
        }
        if (para.getStartPoint() == null || para.getEndPoint() == null) {
            throw new IllegalNaviArgumentException("you must set start and end point.");
        }
        Uri uri = Uri.parse("baidumap://map/direction?origin=latlng:" + para.getStartPoint().latitude + ","
                + para.getStartPoint().longitude + "|name:" + para.getStartName()
                + "&destination=latlng:" + para.getEndPoint().latitude + "," + para.getEndPoint().longitude
                + "|name:" + para.getEndName() + "&mode=driving");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage("com.baidu.BaiduMap");
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}
