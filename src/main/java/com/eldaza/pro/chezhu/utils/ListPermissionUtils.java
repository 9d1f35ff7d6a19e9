/*
 * Lists six runtime permissions in one public array: fine and coarse location, phone state,
 * camera, and storage read and write.
 */
package com.eldaza.pro.chezhu.utils;

import android.Manifest;

/**
 * 运行时权限列表：定位、手机状态、相机、存储（城市选择、地图、救援与主页面申请）
 */
public class ListPermissionUtils {

    public static String[] permissionList = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
