/*
 * Checks LocationActivity with location faked through Robolectric's LocationManager shadow. With
 * the GPS provider off, the confirm button of the activity's dialog must open the system location
 * settings for a result. With GPS on, fine location granted and a last known GPS fix, the activity
 * hands the fix to the page through its static callback. It also shows the fix on the map with an
 * info window that toggles on tap.
 */
package com.eldaza.pro.chezhu.ui.mapui;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.utils.maputils.LocationServiceTest;
import com.eldaza.pro.chezhu.utils.maputils.PlacesRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LocationActivity shows my location on the map with its info window. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LocationActivityTest {
    @Rule
    public PlacesRule places = new PlacesRule();

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void gpsOffAsksToOpenTheLocationSettings() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The dialog is read right after setup with no idling, so the activity must raise it while
        // starting.
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_BtnConfirm).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // The settings screen is started for a result, and the test pins the request code the
        // activity passes.
        assertEquals(100, settings.requestCode);
    }

    @Test
    public void myLocationOnTheMap() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // These coordinates are the ones asserted on both the callback text and the map below.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, LocationServiceTest.fix(31.2401, 121.4899, 1000));

        // A one-slot array lets the lambda store what it receives, since a captured local must be
        // effectively final.
        final Object[] page = new Object[1];
        // The callback is static and set before the activity is built, so it is in place when the
        // fix is delivered.
        LocationActivity.setCallback(data -> page[0] = data);
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the page gets the fix through its callback
        assertTrue(String.valueOf(page[0]), String.valueOf(page[0]).contains("\"latitude\":31.2401,\"longitude\":121.4899"));

        BaiduMap map = ((MapView) activity.findViewById(R.id.mapView)).getMap();
        assertTrue(map.isMyLocationEnabled());
        assertEquals(R.mipmap.icon_c_location, map.getMyLocationConfiguration().customMarker.getResourceId());
        MyLocationData me = map.getMyLocationData();
        assertEquals(31.2401, me.latitude, 1e-9);
        assertEquals(121.4899, me.longitude, 1e-9);
        assertEquals(12f, me.accuracy, 0f);
        assertEquals(16f, map.getMapStatus().zoom, 0f);
        InfoWindow window = map.getInfoWindow();
        assertEquals("我的位置", text(window.getView(), R.id.tv_company_name));
        assertEquals("上海市黄浦区中山东一路1号", text(window.getView(), R.id.tv_company_address));
        // The window describes my own position, so the distance to it is 0m and navigating there
        // is disabled.
        assertEquals("0m", text(window.getView(), R.id.tv_distance));
        assertFalse(window.getView().findViewById(R.id.btn_begin_navigation).isEnabled());

        // tapping my location hides the window, tapping again shows it
        map.performMyLocationClick();
        assertNull(map.getInfoWindow());
        map.performMyLocationClick();
        // As on the store map, toggling reuses the same window object instead of building a new
        // one.
        assertSame(window, map.getInfoWindow());
    }
}
