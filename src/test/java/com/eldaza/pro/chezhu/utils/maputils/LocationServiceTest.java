/*
 * Checks that LocationService, created with fine-location permission, turns each GPS fix from the
 * shadow LocationManager into a LocationEvent on the default EventBus. The event's address comes
 * from the geocoder's places file set by PlacesRule. The service also stores the city, address and
 * coordinates in WebViewConfig. The test subscribes itself, collects the events in a list, and
 * idles the main looper after each step so deliveries happen. Destroying the service removes its
 * location listener, so later fixes produce no event.
 */
package com.eldaza.pro.chezhu.utils.maputils;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.eldaza.pro.chezhu.event.LocationEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.download.WebViewConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My location, from LocationService to LocationEvent and the stored position. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LocationServiceTest {
    /**
     * Points the geocoder at a file holding the two places used below, and restores the previous
     * file after the test.
     */
    @Rule
    public PlacesRule places = new PlacesRule();
    /**
     * Events are collected in arrival order, so index 0 is the first fix and index 1 is the moved
     * one.
     */
    private final List<LocationEvent> events = new ArrayList<>();

    @Subscribe
    public void onLocation(LocationEvent event) {
        events.add(event);
    }

    @After
    public void unregister() {
        // Without unregistering, this instance would stay on the process-wide default bus and
        // receive events posted by later tests.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Builds a GPS Location with a fixed accuracy of 12 and a bearing of 90; the bearing is
     * asserted to reach the event unchanged.
     */
    public static Location fix(double latitude, double longitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(12f);
        location.setBearing(90f);
        location.setTime(time);
        return location;
    }

    @Test
    public void serviceLocatesUntilStopped() {
        Application app = RuntimeEnvironment.getApplication();
        // Permission is granted before the service is created, because creation is when it starts
        // locating.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager device = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // This last known location is what produces the first event right after creation, before
        // any movement is simulated.
        device.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(39.9090, 116.3970, 1000));
        // The subscriber is registered before the service is built, so the first event is not
        // missed.
        EventBus.getDefault().register(this);

        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.size());
        LocationEvent e = events.get(0);
        assertEquals(39.9090, e.latitude, 1e-9);
        assertEquals(116.3970, e.lontitude, 1e-9);
        assertEquals(90f, e.bearing, 0f);
        // Every address part comes from the matching places entry. addrStr is the single-string
        // form in which the shared province and city name appears once.
        assertEquals(Arrays.asList("北京市", "北京市", "东城区", "东长安街", "1号", "北京市东城区东长安街1号"),
                Arrays.asList(e.province, e.city, e.district, e.street, e.streetNum, e.addrStr));
        // The same fix is also stored in WebViewConfig, where other parts of the app read the last
        // city and position.
        assertEquals("北京市", WebViewConfig.getLastCity());
        assertEquals("北京市东城区东长安街1号", WebViewConfig.getAddress());
        assertEquals(39.9090, WebViewConfig.getLatitude(), 1e-9);
        assertEquals(116.3970, WebViewConfig.getLongitude(), 1e-9);

        // the device moves to Shanghai: the next fix comes with its new address
        device.simulateLocation(fix(31.2401, 121.4899, 20000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.size());
        assertEquals("上海市黄浦区中山东一路1号", events.get(1).addrStr);
        assertEquals(31.2401, WebViewConfig.getLatitude(), 1e-9);

        // stopping the service stops locating
        service.destroy();
        // The same fix as the first one is sent after destroy, and the event count staying at 2
        // proves nothing was listening.
        device.simulateLocation(fix(39.9090, 116.3970, 40000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.size());
        assertTrue(device.getLocationUpdateListeners().isEmpty());
    }
}
