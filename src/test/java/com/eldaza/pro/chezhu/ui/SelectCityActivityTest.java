/*
 * Tests choosing a city in SelectCityActivity against a BackendServer whose data root is a
 * temporary folder. change() writes an edited cities.json there, so the server answers with
 * changed cities from then on. open() starts the activity with a token and waits until the server
 * has seen a given total number of requests and the groups are filled; requests add up across
 * every open in a test. Because setUp deletes both cache files, the first open asks with timestamp
 * "0" and caches all, and later opens send the cached timestamp and merge what changed. Other
 * tests cover the letter bar, locating, pinyin search, a second page, permission retries and an
 * empty letter bar.
 */
package com.eldaza.pro.chezhu.ui;

import static com.eldaza.pro.chezhu.ui.LoveCarBrandActivityTest.await;
import static com.eldaza.pro.chezhu.ui.LoveCarBrandActivityTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.adapter.CityListAdapter;
import com.eldaza.pro.chezhu.event.CityFileEvent;
import com.eldaza.pro.chezhu.event.CitySelectEvent;
import com.eldaza.pro.chezhu.utils.FileUtils;
import com.eldaza.pro.chezhu.utils.ListPermissionUtils;
import com.eldaza.pro.chezhu.widget.CityLetterView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import app.download.WebViewConfig;
import core.base.views.recyclerview.AdvanceSwipeRefresh;
import stubs.server.BackendServer;

/** Job: choose a city; the grouped cities are fetched once, then only their changes are merged in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SelectCityActivityTest {
    /**
     * Its root is the server's data folder, where change() writes its cities.json.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown can restore it after a test points GeoCoder at its own places file.
     */
    private final String places = GeoCoder.placesFile;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(tmp.getRoot()).pointAppUrls();
        // a device with its storage mounted and no city cache yet (FileUtils keeps its folder
        // across the tests of a run)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With no timestamp and no city list cached, the first open of every test is a full fetch
        // with timestamp "0".
        new File(FileUtils.getPathDirName("city_timeStamp")).delete();
        new File(FileUtils.getPathDirName("city_name")).delete();
    }

    @After
    public void tearDown() {
        server.stop();
        GeoCoder.placesFile = places;
    }

    /**
     * requests is the server's running total, not a count for this open: a test's first open waits
     * for 1 and its second for 2.
     */
    private ActivityController<SelectCityActivity> open(final int requests) throws Exception {
        SelectCityActivity.start(app, "tok-1");
        ActivityController<SelectCityActivity> c = Robolectric.buildActivity(SelectCityActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        final SelectCityActivity a = c.get();
        await(() -> server.requests.size() == requests && !a.cityGroups.isEmpty());
        return c;
    }

    /**
     * Renders groups as "index:city,city" joined by spaces, e.g. "B:北京,保定 G:广州"; the comma is left
     * off after the list's last element, found by identity.
     */
    private static String groups(SelectCityActivity a) {
        StringBuilder s = new StringBuilder();
        for (CitySelectEvent.ContentBean g : a.cityGroups) {
            s.append(s.length() > 0 ? " " : "").append(g.getIndex()).append(':');
            for (CitySelectEvent.ContentBean.ListBean c : g.getList()) {
                s.append(c.getCity()).append(c == g.getList().get(g.getList().size() - 1) ? "" : ",");
            }
        }
        return s.toString();
    }

    /**
     * Reads the CityFileEvent saved under city_timeStamp; it must have been written already, or
     * the call on the result fails.
     */
    private static String cachedTimestamp() {
        return ((CityFileEvent) FileUtils.inputObjectDataToFile(FileUtils.getPathDirName("city_timeStamp"))).getTimestamp();
    }

    /** Changes the server's cities: {id, city, pinyin, status, timestamp}; a new id adds one. */
    private void change(Object[]... cities) throws Exception {
        JSONArray all = JSON.parseArray(new String(Files.readAllBytes(new File(BackendServer.DATA, "cities.json").toPath()), StandardCharsets.UTF_8));
        for (Object[] c : cities) {
            JSONObject city = new JSONObject();
            for (Object o : all) {
                // c[0] must be an Integer for this cast; a city with a matching id is edited in
                // place.
                if (((JSONObject) o).getIntValue("id") == (Integer) c[0]) {
                    city = (JSONObject) o;
                }
            }
            // A city not found is still the new empty object, which no listed city equals, so it
            // is appended once.
            if (!all.contains(city)) {
                all.add(city);
            }
            city.put("id", c[0]);
            city.put("city", c[1]);
            city.put("cityPY", c[2]);
            city.put("orgStatus", c[3]);
            city.put("timestamp", c[4]);
        }
        // Written to the temporary root, the server's data folder, so the next request sees it.
        Files.write(new File(tmp.getRoot(), "cities.json").toPath(), all.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void firstOpenCachesAllThenChangesAreMerged() throws Exception {
        // The last chosen and the located city are saved first, so the list's header shows both.
        WebViewConfig.saveCity("洛阳市");
        WebViewConfig.saveLocationCity("开封市");
        ActivityController<SelectCityActivity> c = open(1);
        SelectCityActivity a = c.get();
        // The first request carries the token tok-1 and timestamp "0", asking for every city.
        assertTrue(server.requests.get(0), server.requests.get(0).matches("POST /basic/org/branchOffices auth=tok-1 .*\"timestamp\":\"0\".*"));
        assertEquals("B:北京,保定 G:广州 H:杭州 K:开封 L:洛阳 N:南阳 S:上海,深圳 W:武汉 Z:郑州", groups(a));
        // The full answer's newest timestamp, 1610, is what the cache keeps.
        assertEquals("1610", cachedTimestamp());

        AdvanceSwipeRefresh list = a.findViewById(R.id.city_listView);
        CityListAdapter adapter = (CityListAdapter) list.getRecyclerview().getAdapter();
        // 10 items: the header and 9 groups, B through Z, so group Z sits at position 9.
        assertEquals(10, adapter.getItemCount());
        assertEquals("当前定位城市|开封市|上次选择|洛阳市|", texts(adapter.getHeaderView()));

        // the letter bar (定 B G H K L N S W Z) scrolls the list to the group of the letter touched
        View bar = a.findViewById(R.id.cityLetterView);
        LinearLayoutManager rows = (LinearLayoutManager) list.getRecyclerview().getLayoutManager();
        assertTrue(rows.findLastVisibleItemPosition() < 9);
        // A touch at 95% of half the bar's height, which is expected to select Z, the last of its
        // ten letters.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() / 2 * 9.5f / 10, 0));
        // Idling two seconds lets the scroll to that group finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(9, rows.findLastVisibleItemPosition());

        // the header's button locates: the fix's city replaces the one shown
        File places = tmp.newFile("places.txt");
        // One place near the fix below, mapped to 上海市; GeoCoder reads its places from this file.
        Files.write(places.toPath(), "外滩,31.240000,121.490000,上海市,上海市,黄浦区,中山东一路,1号\n".getBytes(StandardCharsets.UTF_8));
        GeoCoder.placesFile = places.getPath();
        // Every permission in the list is granted, so locating can start.
        shadowOf(app).grantPermissions(ListPermissionUtils.permissionList);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2401);
        fix.setLongitude(121.4899);
        fix.setTime(1000);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        adapter.getHeaderView().findViewById(R.id.iv_refresh_city).performClick();
        // Runs the location answer posted to the main looper, so the header shows the new city.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(adapter.getHeaderView()).contains("上海市"));

        // the search finds cities by pinyin
        final AutoCompleteTextView search = a.findViewById(R.id.auto_tv_search_city);
        // "zhou" matches three pinyins: guangzhou, hangzhou and zhengzhou.
        search.setText("zhou");
        await(() -> search.getAdapter().getCount() == 3);
        // Destroyed before the server's cities change, so the next open is a new activity that
        // starts from the cache; the located city must have been saved.
        c.pause().stop().destroy();
        assertEquals("上海市", WebViewConfig.getLocationCity());

        // on the server: 安阳 (new letter) and 珠海 (letter Z) added, 郑州 renamed, 上海 and 武汉
        // (the only W) deleted, 合肥 still LOCKED; the next open asks for changes since 1610
        change(new Object[]{13, "安阳", "anyang", "AVAILABLE", 1700}, new Object[]{14, "珠海", "zhuhai", "AVAILABLE", 1710},
                new Object[]{3, "郑州市", "zhengzhou", "UPDATE", 1720}, new Object[]{12, "武汉", "wuhan", "DELETE", 1730},
                new Object[]{6, "上海", "shanghai", "DELETE", 1740}, new Object[]{10, "合肥", "hefei", "LOCKED", 1750});
        // Total requests now 2: this open's request for changes.
        final SelectCityActivity b = open(2).get();
        assertTrue(server.requests.get(1).contains("\"timestamp\":\"1610\""));
        // A is new, 上海 is gone from S, W is gone with its only city, Z has the renamed 郑州市 and 珠海,
        // and 合肥, still LOCKED, is not shown.
        assertEquals("A:安阳 B:北京,保定 G:广州 H:杭州 K:开封 L:洛阳 N:南阳 S:深圳 Z:郑州市,珠海", groups(b));
        // The newest changed timestamp, 1750, is kept even though it came from the LOCKED city.
        assertEquals("1750", cachedTimestamp());
    }

    @Test
    public void noChangesKeepTheCacheAndItsTimestamp() throws Exception {
        server.bodyDelayMillis = 300; // the answers' bodies come after their headers, as on a slow network
        // The first activity is gone, so the second open reads what the first cached.
        open(1).pause().stop().destroy();
        SelectCityActivity b = open(2).get();
        assertTrue(server.requests.get(1).contains("\"timestamp\":\"1610\""));
        assertEquals("B:北京,保定 G:广州 H:杭州 K:开封 L:洛阳 N:南阳 S:上海,深圳 W:武汉 Z:郑州", groups(b));
        // An answer without changes leaves both the groups and the timestamp 1610 as they were.
        assertEquals("1610", cachedTimestamp());
    }

    @Test
    public void aFullListOfTwoPagesKeepsBothInTheListAndTheCache() throws Exception {
        Object[][] cities = new Object[12][];
        // Initials a, c, d, e, f, j, m, p, q, r, t, x, none of them used yet, plus the 9 existing
        // ones make 21 groups; timestamp 1600 is below 1610.
        for (int i = 0; i < 12; i++) { // 12 more initials: 21 groups, a page holds 20
            String py = "acdefjmpqrtx".charAt(i) + "cheng";
            cities[i] = new Object[]{100 + i, py, py, "AVAILABLE", 1600};
        }
        change(cities);
        final SelectCityActivity a = open(1).get();
        // The first page stops at 20 groups.
        assertEquals(20, a.cityGroups.size());
        ((AdvanceSwipeRefresh) a.findViewById(R.id.city_listView)).getRecyclerview().scrollBy(0, 100000);
        // Scrolling to the end asks for the second page, request 2, which brings the 21st group.
        await(() -> server.requests.size() == 2 && a.cityGroups.size() == 21);
        // The cache holds both pages, not only the last one.
        assertEquals(21, ((CitySelectEvent) FileUtils.inputObjectDataToFile(FileUtils.getPathDirName("city_name"))).getContent().size());
    }

    @Test
    public void onlyPermissionsTheSystemStillPromptsForAreAskedAgainAndLocationWaitsForAll() throws Exception {
        SelectCityActivity a = open(1).get();
        // A new int array is all 0, PERMISSION_GRANTED, so only [0] and [3] are denied.
        String[] asked = ListPermissionUtils.permissionList;
        int[] answers = new int[asked.length];
        answers[0] = answers[3] = PackageManager.PERMISSION_DENIED; // [0] denied for good
        // [3] still has a rationale, so only it is asked again; [0] has none and counts as denied
        // for good.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(asked[3], true);
        a.onRequestPermissionsResult(123, asked, answers);
        ShadowActivity.PermissionsRequest retry = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{asked[3]}, retry.requestedPermissions);
        assertTrue(a.locateOnce); // not started
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(asked[3], false);
        // A denied retry with no rationale left asks nothing more, so the last request is still
        // the same object.
        a.onRequestPermissionsResult(456, new String[]{asked[3]}, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(retry, shadowOf(a).getLastRequestedPermission());
        shadowOf(app).denyPermissions(asked[0]); // a retry granted while [0] stays denied
        // new int[1] is one PERMISSION_GRANTED, yet with [0] still denied locating must not start.
        a.onRequestPermissionsResult(456, new String[]{asked[3]}, new int[1]);
        assertTrue(a.locateOnce);
    }

    @Test
    public void changesAreMergedOnceWhenTheScreenComesBack() throws Exception {
        open(1).pause().stop().destroy();
        change(new Object[]{13, "安阳", "anyang", "AVAILABLE", 1700});
        // The second open's request 2 sends 1610 and brings 安阳, so the cache moves to 1700 before
        // the resume asks again.
        ActivityController<SelectCityActivity> c = open(2).pause().resume(); // e.g. after a permission prompt
        await(() -> server.requests.size() == 3);
        // Waiting, then idling, lets any late answer land, so a second merge would show up as a
        // duplicate 安阳.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A:安阳 B:北京,保定 G:广州 H:杭州 K:开封 L:洛阳 N:南阳 S:上海,深圳 W:武汉 Z:郑州", groups(c.get()));
        // The resume's request, 3, asks for changes since 1700, the timestamp the merge just
        // saved.
        assertTrue(server.requests.get(2).contains("\"timestamp\":\"1700\""));
    }

    @Test
    public void anEmptyLetterBarDraws() {
        CityLetterView bar = new CityLetterView(app);
        // An empty list of letters must not make draw throw, even on a canvas with no bitmap.
        bar.setLetter(new LinkedList<String>());
        bar.draw(new Canvas());
    }
}
