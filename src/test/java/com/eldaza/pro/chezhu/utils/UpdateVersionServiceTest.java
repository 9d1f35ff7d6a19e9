/*
 * Follows an app upgrade from the update dialog to installation. confirmUpgrade runs a version
 * check, clicks confirm, and starts UpdateVersionService with the intent the dialog started. It
 * then records the DownloadManager id of the enqueued APK. downloadManagerCompletes plays the part
 * of DownloadManager: it writes the served bytes to the request's destination and broadcasts
 * completion for a chosen id. The service then rewrites the stored fix record, removes the patch
 * folder, starts the package installer and stops itself. The second test shows that no install
 * happens for an APK signed with another key.
 */
package com.eldaza.pro.chezhu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.event.CheckAppModel;
import com.eldaza.pro.chezhu.event.FixEvent;
import com.eldaza.pro.chezhu.ui.Updates;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;

import app.download.PatchManager;
import stubs.server.BackendServer;

/** The new version's APK (an UPGRADE): DownloadManager, then the install rule. */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private UpdateVersionService service;
    /**
     * This id is read back in confirmUpgrade, and both request() and the completion broadcast
     * depend on it.
     */
    private long id;

    @Before
    public void setUp() throws Exception {
        Updates.freshDevice();
        // the app on this device is signed with the vendor's key, the one that signs the served 2.2.0
        Updates.installedWithKeyOf(new File(BackendServer.DATA, "files/chezhu-2.2.0.apk"));
    }

    @After
    public void tearDown() {
        // Stops the backend that the test started, then resets the device so the signing key and
        // records do not carry into the next test.
        server.stop();
        Updates.freshDevice();
    }

    /** Confirms the offered upgrade; the service it starts enqueues the APK with DownloadManager. */
    private void confirmUpgrade() throws Exception {
        CheckAppModel model = Updates.check(8);
        Updates.dialogFor(model);
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_BtnConfirm).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        // The service is built from the exact intent the dialog started. A single start command
        // makes it enqueue the download.
        service = Robolectric.buildService(UpdateVersionService.class, start).create().startCommand(0, 1).get();
        // Only one download is expected, so the first row of an unfiltered query gives its id.
        Cursor row = ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        row.moveToFirst();
        id = row.getLong(row.getColumnIndex(DownloadManager.COLUMN_ID));
        row.close();
        // The enqueued URI must be the download URL that the version check returned.
        assertEquals(model.getUrl(), request().getUri().toString());
    }

    private ShadowDownloadManager.ShadowRequest request() {
        return shadowOf(shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id));
    }

    /** DownloadManager does its work: fetches the file into the destination, then says it completed. */
    private void downloadManagerCompletes(long announcedId) throws Exception {
        ShadowDownloadManager.ShadowRequest request = request();
        File apk = new File(request.getDestination().getPath());
        apk.getParentFile().mkdirs();
        // The bytes are fetched from the request's own URL, so the file on disk is whatever the
        // server serves for that download.
        Files.write(apk.toPath(), PatchManager.fetchBytes(request.getUri().toString()));
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Updates.parseArchive(apk);
        // The broadcast carries announcedId, which need not match the enqueued id. The second test
        // passes id + 1 to check that a completion for another download is ignored.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, announcedId));
        // Idling the main looper lets the service's receiver handle the broadcast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void apkIsDownloadedTheRecordResetAndTheApkInstalled() throws Exception {
        server = Updates.server(null);
        // This prior record is at version 9 with patch and zip entries. After the upgrade, the
        // version and patch name change while the zip name and MD5 are kept.
        FixEvent before = new FixEvent();
        before.setLatestVersion(9);
        before.setPatchFileName("patch-9.apatch");
        before.setZipName("h5app.zip");
        before.setZipMd5("0123");
        FileUtils.outputObjectDataToFile(before, "fix_file");
        // A one-byte patch file is placed inside the patch folder, and the upgrade must delete the
        // whole folder.
        File patchDir = new File(FileUtils.INNER_CACHE_DIR + "czbcz/ptch/");
        patchDir.mkdirs();
        Files.write(new File(patchDir, "patch-9.apatch").toPath(), new byte[]{1});

        confirmUpgrade();
        downloadManagerCompletes(id);

        FixEvent fix = Updates.fixFile();
        // The record takes version 12, and the patch name is cleared to an empty string rather
        // than null.
        assertEquals(12, fix.getLatestVersion());
        assertEquals("", fix.getPatchFileName());
        assertEquals("h5app.zip", fix.getZipName());
        assertEquals("0123", fix.getZipMd5());
        assertFalse(patchDir.exists());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer's data URI ends with the download id, so the install refers to the
        // downloaded file by its DownloadManager id.
        assertEquals(id, Long.parseLong(install.getData().getLastPathSegment()));
        // The service stops itself once the install has been started.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void otherDownloadsAreIgnoredAndAnApkWithAnotherKeyIsNotInstalled() throws Exception {
        // The overlay replaces the served 2.2.0 with an APK signed by another key, so the download
        // succeeds but the signature does not match the installed app.
        File overlay = Updates.overlay(null);
        new File(overlay, "files").mkdirs();
        Files.copy(new File("src/test/resources/com/eldaza/pro/chezhu/utils/foreign.apk").toPath(),
                new File(overlay, "files/chezhu-2.2.0.apk").toPath());
        server = BackendServer.start(overlay).pointAppUrls();
        confirmUpgrade();

        // A completion for id + 1 belongs to some other download, so no record is written and the
        // service keeps running.
        downloadManagerCompletes(id + 1);
        assertNull(Updates.fixFile());
        assertFalse(shadowOf(service).isStoppedBySelf());

        downloadManagerCompletes(id);
        // With the real id the record is still updated to 12, but the installer is never started.
        assertEquals(12, Updates.fixFile().getLatestVersion());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
