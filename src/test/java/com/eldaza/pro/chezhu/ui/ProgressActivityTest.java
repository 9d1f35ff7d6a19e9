/*
 * Tests the update dialog and the downloads it starts, in Robolectric against a local
 * BackendServer. Each test starts a server, builds a CheckAppModel from a version check at 8,
 * opens the dialog for it and, for downloads, confirms it. A good patch or H5 package must leave
 * its file in the cache, a "fix_file" record and a restart: SplashActivity started, the dialog
 * finishing, the process killed. A failed, cut-off or unreadable download must record nothing and
 * kill nothing. Device state is reset with Updates.freshDevice both before and after each test.
 */
package com.eldaza.pro.chezhu.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.event.CheckAppModel;
import com.eldaza.pro.chezhu.event.FixEvent;
import com.eldaza.pro.chezhu.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;

import stubs.server.BackendServer;

/** The update dialog and the patch and H5 package downloads it starts. */
@RunWith(RobolectricTestRunner.class)
public class ProgressActivityTest {
    /**
     * Assigned by each test, not by setUp, so every test must set it before tearDown calls stop on
     * it.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        Updates.freshDevice();
    }

    @After
    public void tearDown() {
        server.stop();
        // Resetting after the test as well as before means a failed download or restart leaves
        // nothing behind, whatever the next test does first.
        Updates.freshDevice();
    }

    /**
     * A restart is all three at once: the next started activity is SplashActivity, the dialog's
     * activity is finishing, and this process was killed. getNextStartedActivity takes the intent
     * off the queue, so this can be called only once per test.
     */
    private static void assertRestarted(ProgressActivity dialog) {
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(dialog.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void dialogShowsTheReleaseAndOnlyAnOptionalOneCanBePutOff() throws Exception {
        // With no type given, the check's answer is mandatory, so the cancel button is GONE and
        // the release name fills the title.
        server = Updates.server(null);
        CheckAppModel model = Updates.check(8);
        Updates.dialogFor(model);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("2.2.0", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("新版本发布", ((TextView) dialog.findViewById(R.id.setting_TvTitle)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.setting_BtnCancel).getVisibility());

        // The same model made optional opens a second dialog whose cancel both closes the dialog
        // and finishes its activity.
        model.setMandatory(false);
        ProgressActivity optional = Updates.dialogFor(model);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.setting_BtnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(optional.isFinishing());
    }

    @Test
    public void patchIsDownloadedRecordedAndTheAppRestarts() throws Exception {
        server = Updates.server("BUGFIX");
        // A fix record with H5 fields is saved first, so the test can check that recording the
        // patch keeps them.
        FixEvent before = new FixEvent();
        before.setZipName("h5app.zip");
        before.setZipMd5("0123");
        before.setIndexFileName("index.html");
        FileUtils.outputObjectDataToFile(before, "fix_file");
        CheckAppModel model = Updates.check(8);
        ProgressActivity dialog = Updates.dialogFor(model);
        Updates.confirmAndDownload();

        // The patch is saved under the name it is recorded with, patch-9.apatch, for version 9
        // against the check sent at 8.
        File patch = new File(FileUtils.INNER_CACHE_DIR + "czbcz/ptch/patch-9.apatch");
        // Compared byte for byte with the server's file, so a short or altered download fails
        // here.
        assertArrayEquals(Files.readAllBytes(server.data("files/patch-9.apatch").toPath()), Files.readAllBytes(patch.toPath()));
        FixEvent fix = Updates.fixFile();
        assertEquals(9, fix.getLatestVersion());
        assertEquals("patch-9.apatch", fix.getPatchFileName());
        // The md5 recorded is the one the check's model carried.
        assertEquals(model.getMd5(), fix.getMd5());
        assertEquals("h5app.zip", fix.getZipName());
        assertEquals("0123", fix.getZipMd5());
        assertRestarted(dialog);
    }

    @Test
    public void h5PackageIsPutInPlaceAndTheNextStartLoadsIt() throws Exception {
        server = Updates.server("UPDATE");
        CheckAppModel model = Updates.check(8);
        ProgressActivity dialog = Updates.dialogFor(model);
        Updates.confirmAndDownload();

        // The package is unpacked under zipDir, with its folder h5app beside the backups folder.
        String zipDir = FileUtils.INNER_CACHE_DIR + "czbcz/zipDir/";
        assertArrayEquals(Files.readAllBytes(server.data("h5/h5app/js/app.js").toPath()),
                Files.readAllBytes(new File(zipDir + "h5app/js/app.js").toPath()));
        assertTrue(new File(zipDir + "h5app/index.html").isFile());
        // After a successful install no backup of the old h5app is left.
        assertFalse(new File(zipDir + "backups/h5app").exists());
        FixEvent fix = Updates.fixFile();
        assertEquals("h5app.zip", fix.getZipName());
        assertEquals(model.getZipMd5(), fix.getZipMd5());
        assertEquals("index.html", fix.getIndexFileName());
        // The "UPDATE" answer leads to version 10 being recorded, against the check sent at 8.
        assertEquals(10, fix.getLatestVersion());
        assertRestarted(dialog);

        H5Page page = H5Page.open();
        assertEquals("file:///" + zipDir + "h5app/index.html", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void patchCutOffMidwayRecordsNothing() throws Exception {
        server = Updates.server("BUGFIX");
        // Port 0 picks a free port, backlog 1 and loopback only: one local connection is all the
        // cut-off download needs.
        final java.net.ServerSocket cut = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        // the patch's host sends its first 4 bytes, then the connection drops
        new Thread(() -> {
            // Serves one connection: it reads the request, sends chunked headers and one 4-byte
            // chunk without the closing zero-length chunk, and closing the socket ends the body
            // early.
            try (java.net.Socket s = cut.accept()) {
                s.getInputStream().read(new byte[4096]);
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\nPTCH\r\n".getBytes());
            } catch (java.io.IOException e) {
                // the download then fails as well
            }
        }).start();
        CheckAppModel model = Updates.check(8);
        // Only the host changes; the path still ends in patch-9.apatch, so the cut-off file is
        // named as a real patch.
        model.setUrl("http://127.0.0.1:" + cut.getLocalPort() + "/files/patch-9.apatch");
        Updates.dialogFor(model);
        Updates.confirmAndDownload();
        // Closed after the download has run; if no connection came, accept throws and the thread's
        // catch ends it.
        cut.close();
        assertNull(Updates.fixFile());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void h5PackageThatDoesNotUnzipRecordsNothing() throws Exception {
        // The server is started over this overlay folder, so files written into it later are
        // served too.
        File overlay = Updates.overlay("UPDATE");
        server = BackendServer.start(overlay).pointAppUrls();
        CheckAppModel model = Updates.check(8);
        // the package's host holds only the first half of the zip
        byte[] zip = app.download.PatchManager.fetchBytes(model.getUrl());
        new File(overlay, "files").mkdir();
        // Only the first half is written, e.g. 1000 of 2000 bytes; a zip's central directory sits
        // at its end, so this half cannot be unpacked.
        Files.write(new File(overlay, "files/h5app.zip").toPath(), java.util.Arrays.copyOf(zip, zip.length / 2));
        model.setUrl(server.baseUrl() + "/files/h5app.zip");
        Updates.dialogFor(model);
        Updates.confirmAndDownload();
        assertNull(Updates.fixFile());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void failedDownloadRecordsNothingAndKeepsTheAppRunning() throws Exception {
        server = Updates.server("BUGFIX");
        CheckAppModel model = Updates.check(8);
        // No such file is served, so the download fails.
        model.setUrl(server.baseUrl() + "/files/gone.apatch");
        Updates.dialogFor(model);
        Updates.confirmAndDownload();

        // the progress dialog is closed, so the user can go back to the page
        Dialog progress = ShadowDialog.getLatestDialog();
        // The latest dialog is the progress dialog, still showing its downloading text, and it
        // must be closed.
        assertEquals("正在下载", ((TextView) progress.findViewById(R.id.text_progress)).getText().toString());
        assertFalse(progress.isShowing());
        assertNull(Updates.fixFile());
        // Nothing was started, so no restart was begun.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
