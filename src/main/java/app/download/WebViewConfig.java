package app.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.webkit.WebView;

import com.eldaza.pro.chezhu.application.MyApplication;

/** WebView settings and the location data kept for the H5 pages and map screens (SharedPreferences). */
public class WebViewConfig {
    private static final String PREFS = "webview_config";
    private static final String KEY_CITY = "city";
    private static final String KEY_LOCATION_CITY = "location_city";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Turns WebView remote debugging (chrome://inspect) on or off. */
    public static void setDebuggable(boolean debuggable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(debuggable);
        }
    }

    /** The city of the last location fix. */
    public static void saveCity(String city) {
        prefs().edit().putString(KEY_CITY, city).apply();
    }

    /** The city last saved by saveCity, or "". */
    public static String getLastCity() {
        return prefs().getString(KEY_CITY, "");
    }

    /** The located city shown in the city chooser. */
    public static void saveLocationCity(String city) {
        prefs().edit().putString(KEY_LOCATION_CITY, city).apply();
    }

    public static String getLocationCity() {
        return prefs().getString(KEY_LOCATION_CITY, "");
    }

    public static void saveAddress(String address) {
        prefs().edit().putString(KEY_ADDRESS, address).apply();
    }

    public static String getAddress() {
        return prefs().getString(KEY_ADDRESS, "");
    }

    public static void saveLatitude(double latitude) {
        prefs().edit().putLong(KEY_LATITUDE, Double.doubleToLongBits(latitude)).apply();
    }

    /** The saved latitude, or 0 when none is saved. */
    public static double getLatitude() {
        return Double.longBitsToDouble(prefs().getLong(KEY_LATITUDE, 0L));
    }

    public static void saveLongitude(double longitude) {
        prefs().edit().putLong(KEY_LONGITUDE, Double.doubleToLongBits(longitude)).apply();
    }

    /** The saved longitude, or 0 when none is saved. */
    public static double getLongitude() {
        return Double.longBitsToDouble(prefs().getLong(KEY_LONGITUDE, 0L));
    }
}
