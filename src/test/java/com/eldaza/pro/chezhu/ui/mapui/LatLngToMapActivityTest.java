/*
 * Checks LatLngToMapActivity, which opens a map centred on one store passed in through its static
 * start helper. Setup grants every listed permission and saves the user's own position 0.01
 * degrees north of the store through WebViewConfig. It then builds the activity from the started
 * intent and idles the main looper. The tests check the marker, the window texts and their toggle,
 * the permission flow when one permission is missing, and the web navigation link opened when no
 * map app is installed.
 */
package com.eldaza.pro.chezhu.ui.mapui;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.utils.ListPermissionUtils;
import com.eldaza.pro.chezhu.utils.maputils.PlacesRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.download.WebViewConfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** A store on the map, its info window and navigation from it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LatLngToMapActivityTest {
    @Rule
    public PlacesRule places = new PlacesRule();
    private LatLngToMapActivity activity;
    private BaiduMap map;

    @Before
    public void openStore() {
        Application app = RuntimeEnvironment.getApplication();
        // Every permission is granted before the start, so setup reaches the map; the permission
        // test builds its own activity after denying one.
        shadowOf(app).grantPermissions(ListPermissionUtils.permissionList);
        // my stored position, 0.01 degrees north of the store
        WebViewConfig.saveLatitude(39.91872);
        WebViewConfig.saveLongitude(116.3975);
        WebViewConfig.saveAddress("北京市东城区东华门大街");
        LatLngToMapActivity.start(app, 39.90872, 116.3975, "示例门店");
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(LatLngToMapActivity.class, intent).setup().get();
        // Runs anything the activity posted to the main looper while starting, so the assertions
        // see the map settled.
        shadowOf(Looper.getMainLooper()).idle();
        map = ((MapView) activity.findViewById(R.id.mapView)).getMap();
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void storeMarkerWindowAndToggle() {
        Marker marker = map.getMarkers().get(0);
        assertEquals(39.90872, marker.getPosition().latitude, 1e-9);
        assertEquals(116.3975, map.getMapStatus().target.longitude, 1e-9);
        assertEquals(16f, map.getMapStatus().zoom, 0f);
        InfoWindow window = map.getInfoWindow();
        assertEquals("示例门店", text(window.getView(), R.id.tv_company_name));
        assertEquals("北京市东城区东长安街1号", text(window.getView(), R.id.tv_company_address));
        // The two points share a longitude, so the whole distance is north-south. 0.01 degrees of
        // latitude at about 111.2 km per degree gives 1.11 km.
        assertEquals("1.11km", text(window.getView(), R.id.tv_distance));

        // tapping the marker hides the window, tapping again shows it
        map.performMarkerClick(marker);
        assertNull(map.getInfoWindow());
        // Hiding detaches the window's view from its parent. Showing it again reuses the very same
        // InfoWindow object, as assertSame checks.
        assertNull(window.getView().getParent());
        map.performMarkerClick(marker);
        assertSame(window, map.getInfoWindow());
    }

    @Test
    public void mapWaitsForEveryPermissionAndAsksAgainOnceForThosePromptable() {
        Application app = RuntimeEnvironment.getApplication();
        String[] perms = ListPermissionUtils.permissionList;
        // With the first permission denied before the start, the map gets no store marker, as the
        // size check shows.
        shadowOf(app).denyPermissions(perms[0]);
        LatLngToMapActivity.start(app, 39.90872, 116.3975, "示例门店");
        LatLngToMapActivity a = Robolectric.buildActivity(LatLngToMapActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        BaiduMap m = ((MapView) a.findViewById(R.id.mapView)).getMap();
        assertEquals(0, m.getMarkers().size());
        // the user denies three, the second for good; the others are granted
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perms[0], true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perms[2], true);
        // Entries left at zero are PERMISSION_GRANTED, so only the first three are denials. A
        // rationale is set for perms[0] and perms[2] but not perms[1], so only those two are asked
        // again.
        int[] results = new int[perms.length];
        results[0] = results[1] = results[2] = PackageManager.PERMISSION_DENIED;
        a.onRequestPermissionsResult(123, perms, results);
        assertArrayEquals(new String[]{perms[0], perms[2]}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, m.getMarkers().size());
        // the retry is granted, the one denied for good stays denied
        shadowOf(app).grantPermissions(perms[0], perms[2]);
        shadowOf(app).denyPermissions(perms[1]);
        // new int[2] reports both retried permissions as granted, yet perms[1] is still denied, so
        // the map stays without a marker: it waits for every permission.
        a.onRequestPermissionsResult(456, new String[]{perms[0], perms[2]}, new int[2]);
        assertEquals(0, m.getMarkers().size());
    }

    @Test
    public void navigationWithoutMapAppsOpensWebNavigation() {
        // The navigate button sits in the store's info window. With no map app installed, choosing
        // a map in the first dialog leads to a second dialog rather than an app launch.
        map.getInfoWindow().getView().findViewById(R.id.btn_begin_navigation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.map_tv_goto_baidu).performClick();
        // no Baidu Maps app here: the dialog offers web navigation
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("继续导航", ((TextView) offer.findViewById(R.id.setting_BtnConfirm)).getText().toString());
        offer.findViewById(R.id.setting_BtnConfirm).performClick();

        Intent browser = shadowOf(activity).getNextStartedActivity();
        // Web navigation goes out as a plain ACTION_VIEW intent. Both points share longitude
        // 116.3975, hence the same x of 12957310. The y values differ by 1451: the 0.01 degree
        // gap, about 1113 m on the ground, is stretched by roughly 1/cos(39.91°) ≈ 1.30 in
        // Mercator.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // the two points as Mercator metres (x, y), from my position to the store
        assertEquals("http://app.navi.baidu.com/mobile/#navi/naving/&sy=0&endp=&start=&startwd=&endwd="
                + "&fromprod=map_sdk&app_version=4_0_0&positions=[{\"type\":\"1\",\"keyword\":\"从这里开始\","
                + "\"xy\":\"12957310,4854138\"},{\"type\":\"1\",\"keyword\":\"到这里结束\",\"xy\":\"12957310,4852687\"}]"
                + "&ctrl_type=&mrsl=/vt=map&state=entry", browser.getDataString());
    }
}
