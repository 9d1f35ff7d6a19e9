// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient). The device is
// Android's own LocationManager: started, the client hands on the newest last known fix, then the
// providers' updates at the option's scan span (one fix only when the span is below 1000 ms), each
// as a BDLocation on the main thread, with radius and direction from the fix and, when the option
// asks for the address, the address parts of the GeoCoder stand-in's nearest place. Points pass
// through in the device's own coordinates. Stopped, it delivers nothing.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener deviceListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        List<String> providers = new ArrayList<>();
        if (option.isOpenGps()) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        try {
            Location last = null;
            for (String provider : providers) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
            if (last != null) {
                final Location fix = last;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(fix);
                    }
                });
                if (option.getScanSpan() < 1000) {
                    return;
                }
            }
            for (String provider : providers) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, Math.max(option.getScanSpan(), 0), 0f,
                            deviceListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // no location permission: no fixes
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        locationManager.removeUpdates(deviceListener);
    }

    private void deliver(Location fix) {
        if (!started) {
            return;
        }
        if (option.getScanSpan() < 1000) {
            locationManager.removeUpdates(deviceListener);
        }
        BDLocation location = new BDLocation();
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        location.setRadius(fix.getAccuracy());
        location.setDirection(fix.getBearing());
        if (option.isNeedAddress()) {
            ReverseGeoCodeResult place = GeoCoder.reverse(new LatLng(fix.getLatitude(), fix.getLongitude()));
            ReverseGeoCodeResult.AddressComponent parts = place.getAddressDetail();
            if (parts != null) {
                location.setAddress(parts.province, parts.city, parts.district, parts.street, parts.streetNumber,
                        place.getAddress());
            }
        }
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
