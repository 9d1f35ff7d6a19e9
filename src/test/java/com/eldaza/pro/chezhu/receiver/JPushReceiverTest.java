/*
 * Robolectric tests of the app-version check a main screen sends when it starts and of the update
 * offer that follows: each test starts from Updates.freshDevice with a stub backend, starts a main
 * activity with its permissions already granted, waits for the check, then reads the request body
 * and the next activity the application was asked to start.
 */
package com.eldaza.pro.chezhu.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.eldaza.pro.chezhu.event.CheckAppModel;
import com.eldaza.pro.chezhu.event.FixEvent;
import com.eldaza.pro.chezhu.ui.MainActivity;
import com.eldaza.pro.chezhu.ui.PermissionListMainActivity;
import com.eldaza.pro.chezhu.ui.ProgressActivity;
import com.eldaza.pro.chezhu.ui.Updates;
import com.eldaza.pro.chezhu.utils.FileUtils;
import com.eldaza.pro.chezhu.utils.ListPermissionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/** The update offer: the version check the main activities send at start. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        Updates.freshDevice();
        server = Updates.server(null);
    }

    @After
    public void tearDown() {
        // Undoes setUp in reverse order so no server or device state from this test outlives it.
        server.stop();
        Updates.freshDevice();
    }

    /** Started as a user starts it: the permissions granted at the prompt. */
    private static void start(Class<? extends Activity> main) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ListPermissionUtils.permissionList);
        // setup() drives the activity through create, start and resume.
        Robolectric.buildActivity(main).setup();
    }

    @Test
    public void versionCheckAtStartOffersTheNewestRelease() throws Exception {
        start(PermissionListMainActivity.class);
        Updates.awaitCheck(server);
        // A fresh device reports innerVer 8 in the first request.
        assertTrue(server.requests.get(0).contains("\"innerVer\":8"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProgressActivity.class.getName(), next.getComponent().getClassName());
        // The offer reaches ProgressActivity as a serialized CheckAppModel under detailExtraKey,
        // carrying the server's newest release: type UPGRADE, inner version 12 and a download url
        // under the stub server.
        CheckAppModel model = (CheckAppModel) next.getSerializableExtra(ProgressActivity.detailExtraKey);
        assertEquals("UPGRADE", model.getType());
        assertEquals(12, model.getInnerVersion());
        assertEquals(server.baseUrl() + "/files/chezhu-2.2.0.apk", model.getUrl());
    }

    @Test
    public void noUpdateOpensNothing() throws Exception {
        FixEvent installed = new FixEvent();
        installed.setLatestVersion(12);
        // Storing a FixEvent with latestVersion 12 in fix_file before start makes the check that
        // follows report innerVer 12 rather than 8.
        FileUtils.outputObjectDataToFile(installed, "fix_file");
        start(MainActivity.class);
        Updates.awaitCheck(server);
        assertTrue(server.requests.get(0).contains("\"innerVer\":12"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // an answer no newer than the device (a stale push) opens nothing either
        CheckAppModel stale = new CheckAppModel();
        stale.setType("UPGRADE");
        stale.setUrl(server.baseUrl() + "/files/chezhu-2.2.0.apk");
        stale.setInnerVersion(12);
        JPushReceiver.handleAppModel(RuntimeEnvironment.getApplication(), stale);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
