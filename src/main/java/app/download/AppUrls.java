/*
 * Holds the network endpoints the app calls as static strings, alongside a numeric CODE, on top of
 * whatever BaseConfig supplies.
 */
package app.download;

public class AppUrls extends BaseConfig{
/**
 * CODE is a compile-time constant, so callers compile its value into their own code and must be
 * recompiled if it changes.
 */
public static final int CODE = 2;
public static final String APP_USER_URL = "http://app-user.vendor.example/";
/**
 * Fields without final, such as this one, can be reassigned at runtime by any code, so readers get
 * whatever value was last set.
 */
public static String IMAGE_URL = "http://newpaper.dahe.cn/hnrb/images/2011-11/29/07/HNRB20111129B007Cb003.jpg";
public static String HOT_BRANDS_URL = "http://223.99.255.20/cars.app.autohome.com.cn/dealer_v6.0.0/dealer/hotbrands-pm2.json";
public static String BRAND_LIST_URL = "http://223.99.255.20/comm.app.autohome.com.cn/ashx/brand-pm1-ts636084292934497440.json";
/**
 * The single %d placeholder is filled through String.format with one integer.
 */
public static String SERIES_URL_FORMAT = "http://comm.app.autohome.com.cn/ashx/series-pm2-b%d-t8.json";
public static String RESCUE_FLAG_URL = "http://192.168.62.214:8888/vendor_resources/vendor_file/rescue/rescue_flag.json";
public static String RESCUE_SERVICES_URL = "http://192.168.62.214:8888/vendor_resources/vendor_file/rescue/rescue_services.json";
public static String RESCUE_STORE_URL = "http://192.168.62.214:8888/vendor_resources/vendor_file/rescue/rescue_store.json";
public static String BRANCH_OFFICES_URL = "http://service.vendor.example/basic/org/branchOffices";
public static String APP_VERSION_CHECK_URL = "http://service.vendor.example/basic/appVersion/check";
public static String WX_ORDER_URL = "http://203.0.113.10/basic/pay/wx/prepareOrder";
//优尤服务器地址
public static final String UFILE_BASE_URL = "http://ufile.vendor.example/#!/";

}
