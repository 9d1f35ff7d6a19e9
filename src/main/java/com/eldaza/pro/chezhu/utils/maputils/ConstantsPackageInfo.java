package com.eldaza.pro.chezhu.utils.maputils;

/**
 * 常量包信息类
 *
 */
public class ConstantsPackageInfo {

	/**
	 * 微信包名称
	 */
	public static final String WX_PACKAGE_NAME = "com.tencent.mm";

	/**
	 * QQ
	 */
	public static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";

	/**
	 * 百度地图
	 */
	public static final String BAIDU_MAP_PACKAGE_NAME = "com.baidu.BaiduMap";

	/**
	 * QQ轻聊版
	 */
	public static final String QQ_LITE_PACKAGE_NAME = "com.tencent.qqlite";

	/**
	 * 支付宝
	 */
	public static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";

	/**
	 * 新浪微博
	 */
	public static final String SINA_PACKAGE_NAME = "com.sina.weibo";
}
