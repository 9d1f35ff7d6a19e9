/*
 * Drives the start path as a new user goes through it: a default backend, a last known GPS fix,
 * then the splash, the permission prompt answered yes and, if there is one, the update offer,
 * printing each step. It reuses StartTest's helpers for the splash, the answer and the offer. The
 * update dialog's visible texts are printed by walking its view tree.
 */
package com.eldaza.pro.chezhu.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.jsbridge.WVJBWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeSet;

import stubs.server.BackendServer;

/**
 * Starts the app as a new user does, in its host (Robolectric), against the backend's replacement,
 * and prints what is on screen. Not a test: run it with
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start().pointAppUrls();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.7466);
        here.setLongitude(113.6253);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A last known fix is set before start, so any location read on the way finds one.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        System.out.println("== backend's replacement at " + server.baseUrl());

        // Goes through the splash and returns the screen it opens after its delay.
        Activity main = StartTest.throughSplash();
        System.out.println("== SplashActivity shown; after its delay: " + main.getClass().getSimpleName());
        System.out.println("permission prompt: " + String.join(", ",
                shadowOf(main).getLastRequestedPermission().requestedPermissions) + " -> answered yes");
        StartTest.answer(main, true);
        WVJBWebView webView = main.findViewById(R.id.webView);
        System.out.println("page loaded: " + shadowOf(webView).getLastLoadedUrl());
        // handlers is a private field, read by reflection; a TreeSet prints its names sorted.
        Field handlers = WVJBWebView.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        System.out.println("handlers the page can call: " + new TreeSet<>(((Map<?, ?>) handlers.get(webView)).keySet()));

        // null once about five seconds pass without a ProgressActivity being started.
        Intent offer = StartTest.updateOffer(main);
        if (offer == null) {
            System.out.println("no dialog: no newer release");
        } else {
            // The offer intent is built into a ProgressActivity here, so its dialog exists to
            // print.
            Robolectric.buildActivity(ProgressActivity.class, offer).setup();
            System.out.println("dialog: ProgressActivity (update offer)");
            printTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        server.stop();
    }

    /**
     * Prints a TextView only if it is shown and has text, and does not look inside it; any other
     * ViewGroup is walked child by child, depth first.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
