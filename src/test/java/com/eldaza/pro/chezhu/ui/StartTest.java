/*
 * Tests the start path as a user goes through it, each test with a fresh default BackendServer.
 * throughSplash runs the splash and builds the permission screen it opens; answer grants or denies
 * the last permission request; updateOffer runs the main looper until a ProgressActivity is
 * started or about five seconds pass. The tests check that the page loads and the backend is
 * called only once every permission is granted, that refusals are asked again only while the
 * system still prompts, and that the update offer opens on both main screens. Last come the guide
 * pages.
 */
package com.eldaza.pro.chezhu.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.adapter.GuidVpAdapter;
import com.eldaza.pro.chezhu.event.CheckAppModel;
import com.eldaza.pro.chezhu.utils.ListPermissionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

import stubs.server.BackendServer;

/** The start path as a user goes through it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start().pointAppUrls();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The splash screen, then the screen it opens after its delay. */
    static Activity throughSplash() {
        // Built and set up through resume, so the splash's delayed start is posted.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 700 ms of looper time, which must cover the splash's delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PermissionListMainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PermissionListMainActivity.class, next).setup().get();
    }

    static String loadedUrl(Activity activity) {
        // null until the activity has loaded a page.
        return shadowOf(activity.<android.webkit.WebView>findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** The user answers the permission prompt. */
    static void answer(Activity activity, boolean yes) {
        // Answers the last request with its own code and permissions, all granted or all denied.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, yes ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (yes) {
            // The grant is also given to the application's shadow, as permission checks read it,
            // not the results array.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Waits for the version check's answer to reach the update offer. */
    static Intent updateOffer(Activity activity) throws InterruptedException {
        // Up to 50 rounds of idle and 100 ms sleep: about 5 seconds for the backend's answer to
        // arrive on another thread.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            // Drains every started intent, skipping any not for ProgressActivity, so skipped
            // intents are gone afterwards.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(ProgressActivity.class.getName())) {
                    return next;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void splashToThePageBehindThePermissionPromptThenTheUpdateOffer() throws Exception {
        Activity main = throughSplash();
        assertArrayEquals(ListPermissionUtils.permissionList, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // No page is loaded while the prompt is open.
        assertNull(loadedUrl(main));

        answer(main, true);
        // Once everything is granted, the page loads and the version check follows.
        assertEquals("https://app-user.example/", loadedUrl(main));
        Intent offer = updateOffer(main);
        assertNotNull(offer);
        CheckAppModel model = (CheckAppModel) offer.getSerializableExtra(ProgressActivity.detailExtraKey);
        assertEquals("UPGRADE", model.getType());
    }

    @Test
    public void updateOfferOpensOnBothMainScreensWhenTheBodyComesAfterItsHeaders() throws Exception {
        // Bodies arrive 300 ms after their headers, so the offer must wait for the whole body.
        server.bodyDelayMillis = 300;
        Activity main = throughSplash();
        answer(main, true);
        assertNotNull(updateOffer(main));
        // A MainActivity opened directly, without the splash, must make the offer too.
        assertNotNull(updateOffer(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void refusalAsksAgainAndSetsNothingUp() {
        Activity main = throughSplash();
        // Kept so a new request can be told apart from the first.
        int firstCode = shadowOf(main).getLastRequestedPermission().requestCode;
        for (String p : ListPermissionUtils.permissionList) {  // a first refusal: the system still prompts
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        answer(main, false);
        assertNull(loadedUrl(main));
        assertTrue(shadowOf(main).getLastRequestedPermission().requestCode != firstCode);
        // Nothing is set up after a refusal, not even a single backend call.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void setupWaitsForEveryPermissionAndOneDeniedForGoodIsNotAskedAgain() {
        Activity main = throughSplash();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        String[] asked = request.requestedPermissions;
        int[] results = new int[asked.length];
        // Only [0] is denied; the others are 0, PERMISSION_GRANTED, and are granted to the app
        // too.
        results[0] = PackageManager.PERMISSION_DENIED;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Arrays.copyOfRange(asked, 1, asked.length));
        main.onRequestPermissionsResult(request.requestCode, asked, results);
        assertNull(loadedUrl(main));
        // [0] has no rationale, so it counts as denied for good and is not asked again.
        assertSame(request, shadowOf(main).getLastRequestedPermission());
        main.onRequestPermissionsResult(456, new String[]{asked[1]}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(loadedUrl(main)); // a retry granted while asked[0] stays denied starts nothing
    }

    @Test
    public void oneMissingPermissionIsAskedFor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ListPermissionUtils.permissionList);
        // All granted but the camera, so the screen must still ask.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
        Activity main = throughSplash();
        assertNull(loadedUrl(main));
        assertNotNull(shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void mainActivityStartsWithoutThePromptAndWithNoNewerRelease() throws Exception {
        server.stop();
        // The "none" overlay has no newer release.
        server = BackendServer.start(Updates.overlay("none")).pointAppUrls();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("https://app-user.example/", loadedUrl(main));
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertNull(updateOffer(main));
        // The version check still reaches the server; it just offers nothing.
        assertFalse(server.requests.isEmpty());
    }

    @Test
    public void guidePagesLastOneOpensMain() {
        // A plain Activity is enough to host the guide adapter's pages.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        GuidVpAdapter adapter = new GuidVpAdapter(activity);
        assertEquals(3, adapter.getCount());
        // The View overload of instantiateItem is used, with the pager cast to View.
        View first = (View) adapter.instantiateItem((View) pager, 0);
        assertEquals(View.GONE, first.findViewById(R.id.tv_goto).getVisibility());
        View last = (View) adapter.instantiateItem((View) pager, 2);
        assertEquals(View.VISIBLE, last.findViewById(R.id.tv_goto).getVisibility());
        // The last page's button opens MainActivity and finishes the host.
        last.findViewById(R.id.tv_goto).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
