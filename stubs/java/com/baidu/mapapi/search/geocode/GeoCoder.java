// Stand-in for the Baidu map SDK's geocoder (com.baidu.mapapi.search.geocode.GeoCoder), which asks
// Baidu's geocoding server. Here a small geocoder over a places file answers instead: forward, the
// first place in the city whose address holds the asked address (or whose name or street and number
// the asked address holds); reverse, the place nearest to the point. Answers come on the main
// thread after the call returns, as a server's would. The places file is the static setting
// placesFile: one place a line, "name,latitude,longitude,province,city,district,street,number",
// '#' starts a comment line.
package com.baidu.mapapi.search.geocode;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    public static String placesFile = "stubs/java/com/baidu/mapapi/search/geocode/places.txt";
    private static String loadedFile;
    private static long loadedModified;
    private static List<String[]> places = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final GeoCodeResult result = geocode(option.city, option.address);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = reverse(option.location);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    static GeoCodeResult geocode(String city, String address) {
        String c = trimCity(city);
        String a = address == null ? "" : address.replaceAll("\\s", "");
        for (String[] p : places()) {
            boolean inCity = !c.isEmpty() && (trimCity(p[4]).equals(c) || trimCity(p[3]).equals(c));
            if (inCity && !a.isEmpty() && (fullAddress(p).contains(a) || a.contains(p[0]) || a.contains(p[6] + p[7]))) {
                return new GeoCodeResult(new LatLng(Double.parseDouble(p[1]), Double.parseDouble(p[2])), fullAddress(p));
            }
        }
        return new GeoCodeResult(null, address);
    }

    /** The place nearest to the point, with its address; also the address source of the location stand-in. */
    public static ReverseGeoCodeResult reverse(LatLng point) {
        String[] nearest = null;
        float best = Float.MAX_VALUE;
        float[] d = new float[1];
        for (String[] p : places()) {
            Location.distanceBetween(point.latitude, point.longitude, Double.parseDouble(p[1]), Double.parseDouble(p[2]), d);
            if (d[0] < best) {
                best = d[0];
                nearest = p;
            }
        }
        if (nearest == null) {
            return new ReverseGeoCodeResult(null, null, null);
        }
        ReverseGeoCodeResult.AddressComponent parts = new ReverseGeoCodeResult.AddressComponent();
        parts.province = nearest[3];
        parts.city = nearest[4];
        parts.district = nearest[5];
        parts.street = nearest[6];
        parts.streetNumber = nearest[7];
        return new ReverseGeoCodeResult(point, fullAddress(nearest), parts);
    }

    private static String trimCity(String city) {
        return city == null ? "" : city.trim().replaceAll("市$", "");
    }

    private static String fullAddress(String[] p) {
        return p[3] + (p[4].equals(p[3]) ? "" : p[4]) + p[5] + p[6] + p[7];
    }

    private static synchronized List<String[]> places() {
        File file = new File(placesFile);
        if (!placesFile.equals(loadedFile) || file.lastModified() != loadedModified) {
            List<String[]> list = new ArrayList<>();
            try {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    String[] p = line.trim().split("\\s*,\\s*", -1);
                    if (!line.trim().startsWith("#") && p.length == 8) {
                        list.add(p);
                    }
                }
            } catch (IOException e) {
                // no places file: no places
            }
            places = list;
            loadedFile = placesFile;
            loadedModified = file.lastModified();
        }
        return places;
    }
}
