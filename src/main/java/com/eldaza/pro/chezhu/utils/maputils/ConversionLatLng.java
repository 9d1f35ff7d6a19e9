package com.eldaza.pro.chezhu.utils.maputils;

import com.baidu.mapapi.model.LatLng;

public class ConversionLatLng {

	public static final double x_pi = 52.35987755982988;
	/**
	 * Shared output of bd_decrypt. Each call overwrites both values, so read the two getters
	 * straight after the call and not across threads.
	 */
	private static double gg_lon,gg_lat;
	
	/**
	 * 百度坐标加密
	 * @param gg_lat
	 * @param gg_lon
	 * @param bd_lat
	 * @param bd_lon
	 * @return 百度坐标
	 */
	LatLng bd_encrypt(double gg_lat,double gg_lon,double bd_lat,double bd_lon){
		double x = gg_lon,y = gg_lat;
		double z = Math.sqrt(x*x+y*y)+0.00002*Math.sin(y*x_pi);
		double theta = Math.atan2(y, x)+0.000003*Math.cos(x*x_pi);
		bd_lon = z*Math.cos(theta)+0.0065;
		bd_lat = z*Math.sin(theta)+0.006;
		return new LatLng(bd_lat, bd_lon);
	}
	
	/**
	 * 百度坐标解密，结果通过 getDecryptGGLon / getDecryptGGLat 获取
	 * @param bd_lat
	 * @param bd_lon
	 */
	public static void bd_decrypt(double bd_lat,double bd_lon){
		// The fixed 0.0065 and 0.006 shift is removed first, then the small radius and angle
		// corrections are undone.
		double x = bd_lon - 0.0065, y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		gg_lon = z * Math.cos(theta);
		gg_lat = z * Math.sin(theta);
	}
	
	/**
	 * 获得解密后得到的 gg_lon
	 * @return
	 */
	public static double getDecryptGGLon() {
		return gg_lon;
	}
	
	/**
	 * 获得解密后得到的  gg_lat
	 * @return
	 */
	public static double getDecryptGGLat() {
		return gg_lat;
	}
}
