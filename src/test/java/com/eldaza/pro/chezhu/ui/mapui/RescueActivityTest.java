/*
 * Checks RescueActivity against a local BackendServer that serves a temporary folder, plus a
 * temporary places file for GeoCoder. Setup writes a rescue flag set to true where the server
 * serves it, starts the server, points the app's URLs at it and swaps GeoCoder.placesFile for a
 * two-line file. Teardown stops the server and restores the previous path; the field is static and
 * would otherwise carry into later tests. One test walks the whole screen from location fix to
 * finishing, the other checks that missing permissions keep it from loading.
 */
package com.eldaza.pro.chezhu.ui.mapui;

import static com.eldaza.pro.chezhu.ui.LoveCarBrandActivityTest.await;
import static com.eldaza.pro.chezhu.ui.LoveCarBrandActivityTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.utils.ListPermissionUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import core.base.photopicker.beans.SelectImageEvent;
import stubs.server.BackendServer;

/** Job: road rescue: flag, services and stores from the server, store details, text, photos, buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RescueActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BackendServer server;
    /**
     * Read when the test instance is created, before setUp replaces the path, so tearDown can put
     * it back.
     */
    private final String places = GeoCoder.placesFile;

    @Before
    public void setUp() throws Exception {
        // The rescue folder is made under the temporary root the server serves, so the flag is
        // reachable as rescue/rescue_flag.json.
        Files.write(tmp.newFolder("rescue").toPath().resolve("rescue_flag.json"), "{\"flag\":true}".getBytes(StandardCharsets.UTF_8));
        server = BackendServer.start(tmp.getRoot()).pointAppUrls();
        File placesFile = tmp.newFile("places.txt");
        // Each line is name, latitude, longitude, province, city, district, street and number, as
        // the window text below joins them. The first place sits exactly on the fix used below;
        // the second is the store the window test expects.
        Files.write(placesFile.toPath(), Arrays.asList("紫荆山公园,34.756000,113.670000,河南省,郑州市,金水区,金水路,1号",
                "郑东汽修,34.760100,113.730200,河南省,郑州市,金水区,商务外环路,8号"), StandardCharsets.UTF_8);
        GeoCoder.placesFile = placesFile.getPath();
    }

    @After
    public void tearDown() {
        server.stop();
        GeoCoder.placesFile = places;
    }

    @Test
    public void rescueScreenFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(ListPermissionUtils.permissionList);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location me = new Location(LocationManager.GPS_PROVIDER);
        me.setLatitude(34.7560);
        me.setLongitude(113.6700);
        me.setTime(1000);
        // This fix is the same point as the first line of the places file.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, me);

        final RescueActivity a = Robolectric.buildActivity(RescueActivity.class).setup().get();
        final BaiduMap map = ((MapView) a.findViewById(R.id.rescue_mapView)).getMap();
        final ViewGroup services = a.findViewById(R.id.flowlayout);
        final TextView call = a.findViewById(R.id.tv_call_rescue);
        // These arrive after setup returns, so await polls until all three hold at once.
        await(() -> map.getMarkers().size() == 3 && services.getChildCount() == 5 && "查看救援".equals(call.getText().toString()));
        // texts joins each child's text followed by a bar, so five service types give five bars.
        assertEquals("拖车|搭电|换胎|送油|开锁|", texts(services));
        // a tap checks a service type, a tap on another checks that one too
        services.getChildAt(0).performClick();
        services.getChildAt(1).performClick();
        assertTrue(((RadioButton) services.getChildAt(1)).isChecked());
        // The count of notified stores matches the three markers awaited above.
        assertEquals("已通知距离你位置最近的3家店铺抢单", ((TextView) a.findViewById(R.id.tv_stores_num)).getText().toString());
        // The first marker is green and the second blue, so the icon marks the store that got the
        // call apart from the others. The first marker is the one tapped next.
        assertEquals(R.mipmap.icon_green_store, map.getMarkers().get(0).getIcon().getResourceId());
        assertEquals(R.mipmap.icon_blue_store, map.getMarkers().get(1).getIcon().getResourceId());

        // tapping the store that got my call shows its name, address, distance and navigate button
        Marker store = map.getMarkers().get(0);
        map.performMarkerClick(store);
        await(() -> map.getInfoWindow() != null);
        View window = map.getInfoWindow().getView();
        // The gap is mostly east-west: 0.0602 degrees of longitude × 111.32 km × cos(34.76°) ≈
        // 5.50 km. The 0.0041 degree latitude gap adds little, so the regex fixes only the leading
        // 5.
        assertTrue(texts(window), texts(window).matches("郑东汽修\\|河南省郑州市金水区商务外环路8号\\|5\\.\\d+km\\|.*"));
        window.findViewById(R.id.btn_begin_navigation).performClick();
        // Only the chooser's mention of the map app is checked; no app is launched.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("百度地图"));

        // the counter follows the text
        ((EditText) a.findViewById(R.id.et_input_content)).setText("车子爆胎了");
        // The entered text is five characters long, so the counter reads 5 against a 50-character
        // limit.
        assertEquals("5/50个字", ((TextView) a.findViewById(R.id.tv_word_num)).getText().toString());

        // photos: the add tile alone, then three photos and the add tile hidden
        ViewGroup grid = a.findViewById(R.id.image_gridlist);
        assertEquals(1, grid.getChildCount());
        SelectImageEvent.MediaBean[] photos = new SelectImageEvent.MediaBean[3];
        for (int i = 0; i < 3; i++) {
            File photo = tmp.newFile("p" + i + ".png");
            // Each photo is a copy of the server data's brand image in its own file, so the three
            // paths differ.
            Files.copy(new File(BackendServer.DATA, "files/img/brand.png").toPath(), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            photos[i] = new SelectImageEvent.MediaBean(photo.getPath());
        }
        // Idling after the post lets any work the event triggered on the main looper run before
        // the grid is counted.
        EventBus.getDefault().post(new SelectImageEvent("RescueActivity", Arrays.asList(photos)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, grid.getChildCount());
        // With three photos the fourth child is the add tile, and its upload image is hidden.
        assertEquals(View.GONE, grid.getChildAt(3).findViewById(R.id.iv_upload_img).getVisibility());

        // the four buttons (butterknife's listeners take one click per main-looper turn)
        int[] buttons = {R.id.tv_call_rescue, R.id.tv_title_right, R.id.tv_common_problems, R.id.title_bar_left};
        String[] toasts = {"呼叫救援", "官方客服", "常见故障问题", "常见故障问题"};
        // Idling after each click lets the next button's click through. The last two expected
        // texts are equal, so the back button adds no toast with other text before the activity
        // finishes.
        for (int i = 0; i < 4; i++) {
            a.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(a.isFinishing());
    }

    @Test
    public void deniedPermissionsKeepTheScreenShutAndRefreshDoesNothing() {
        Application app = RuntimeEnvironment.getApplication();
        String[] perms = ListPermissionUtils.permissionList;
        RescueActivity a = Robolectric.buildActivity(RescueActivity.class).setup().get();
        // the user denies three, the second for good; the others are granted
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perms[0], true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perms[2], true);
        int[] results = new int[perms.length];
        results[0] = results[1] = results[2] = PackageManager.PERMISSION_DENIED;
        // Only perms[0] and perms[2] carry a rationale, so they alone are asked again. Zero
        // results further on count as granted.
        a.onRequestPermissionsResult(123, perms, results);
        assertArrayEquals(new String[]{perms[0], perms[2]}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // An empty title shows the screen did not load, both after the first denial and after the
        // retry with perms[1] still denied.
        assertEquals("", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
        // the retry is granted, the one denied for good stays denied
        shadowOf(app).grantPermissions(perms[0], perms[2]);
        shadowOf(app).denyPermissions(perms[1]);
        a.onRequestPermissionsResult(456, new String[]{perms[0], perms[2]}, new int[2]);
        assertEquals("", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
        // With permissions still incomplete, the refresh tap and the idled looper must leave the
        // screen as it is. There is no assertion after it, so the test passes as long as nothing
        // throws.
        a.findViewById(R.id.iv_refresh_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
