/*
 * Tests the geocoding helpers against the two places from PlacesRule. LocationUtils.getLocation
 * turns a city and address into coordinates and posts a PostEvent.AddressToCoordinateEvent.
 * getAddressAndShopName reverse-geocodes a point and posts a PostEvent.CoordinateToAddress that
 * carries a shop name. BaiDuMapManager keeps the geocoded point in its map. Results arrive on the
 * main looper, so each call is followed by an idle before events are read. The class subscribes to
 * both event types in setUp and collects them in posting order. The last test checks the
 * GPS-to-Baidu conversion.
 */
package com.eldaza.pro.chezhu.utils.maputils;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.eldaza.pro.chezhu.event.PostEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Address to coordinates and back, as PostEvent; and the GPS to Baidu conversion. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LocationUtilsTest {
    @Rule
    public PlacesRule places = new PlacesRule();
    /**
     * Both event types share one list in posting order, and the tests cast each entry by its
     * index.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onAddress(PostEvent.AddressToCoordinateEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onCoordinate(PostEvent.CoordinateToAddress event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void addressToCoordinatesAndBack() {
        LocationUtils.getLocation("北京", "东城区东长安街1号");
        // Both requests are queued before a single idle. The forward lookup's event is expected
        // first, and the reverse one second.
        LocationUtils.getAddressAndShopName(31.2405, 121.4905, "外滩店", true);
        shadowOf(Looper.getMainLooper()).idle();

        PostEvent.AddressToCoordinateEvent a = (PostEvent.AddressToCoordinateEvent) events.get(0);
        // the JSON MainActivity hands the page
        assertEquals("{\"data\":{\"latitude\":39.90872,\"longitude\":116.3975},\"flag\":true,\"message\":\"解析成功\"}",
                JSON.toJSONString(a));
        // The reverse lookup keeps the caller's latitude of 31.2405, not the place's 31.24. It
        // also echoes the shop name and the boolean passed as the fourth argument.
        PostEvent.CoordinateToAddress c = (PostEvent.CoordinateToAddress) events.get(1);
        assertTrue(c.isFlag());
        assertEquals("上海市黄浦区中山东一路1号", c.getData().getAddress());
        assertEquals("外滩店", c.getData().getStoreName());
        assertTrue(c.getData().isRecivedMyCall());
        assertEquals(31.2405, c.getData().getLatitude(), 1e-9);
    }

    @Test
    public void emptyCityOrAddressSendsNothingAndUnknownAddressFails() {
        // An empty city or a null address returns before any request, so no event is posted at
        // all, not even a failed one.
        LocationUtils.getLocation("", "东长安街1号");
        LocationUtils.getLocation("北京", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());

        // When the address is not found in the given city, an event is still posted, with flag
        // false and no data.
        LocationUtils.getLocation("上海", "东长安街1号");
        shadowOf(Looper.getMainLooper()).idle();
        PostEvent.AddressToCoordinateEvent a = (PostEvent.AddressToCoordinateEvent) events.get(0);
        assertFalse(a.isFlag());
        assertNull(a.getData());
    }

    @Test
    public void mapManagerKeepsTheGeocodedCoordinates() {
        // The manager writes the result of its own lookups into its map field.
        BaiDuMapManager manager = BaiDuMapManager.getBaiduInstance(RuntimeEnvironment.getApplication());
        manager.getLocation("北京", "东城区东长安街1号");
        shadowOf(Looper.getMainLooper()).idle();
        // The latitude comes from the places entry, 39.908720, and not from any device fix.
        assertEquals(39.90872, (Double) manager.map.get("latitude"), 1e-9);
        // an address the geocoder cannot resolve: no coordinates, no crash
        manager.getLocation("上海", "东长安街1号");
        shadowOf(Looper.getMainLooper()).idle();
        // A failed lookup clears the latitude, so the earlier successful result is not kept.
        assertNull(manager.map.get("latitude"));
    }

    @Test
    public void gpsToBaiduConversion() {
        // WGS-84 (39.915, 116.404) is GCJ-02 (39.91640428, 116.41024450); the app's own BD-09
        // decryption gives that GCJ-02 point back
        LatLng bd = LocationUtils.getTransitionGPSToBaiDuLatLng(new LatLng(39.915, 116.404));
        // bd_decrypt stores its result in static fields read by the getters, so each result must
        // be read before the next call.
        ConversionLatLng.bd_decrypt(bd.latitude, bd.longitude);
        assertEquals(39.91640428, ConversionLatLng.getDecryptGGLat(), 1e-5);
        assertEquals(116.41024450, ConversionLatLng.getDecryptGGLon(), 1e-5);

        // outside China there is no GCJ-02 shift, only the BD-09 one
        bd = LocationUtils.getTransitionGPSToBaiDuLatLng(new LatLng(48.8566, 2.3522));
        ConversionLatLng.bd_decrypt(bd.latitude, bd.longitude);
        // A tolerance of 1e-5 degrees, about one metre, absorbs the rounding of the approximate
        // conversion formulas.
        assertEquals(48.8566, ConversionLatLng.getDecryptGGLat(), 1e-5);
        assertEquals(2.3522, ConversionLatLng.getDecryptGGLon(), 1e-5);
    }
}
