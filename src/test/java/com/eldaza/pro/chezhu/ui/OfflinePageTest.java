/*
 * Checks which start page MainActivity loads from the saved offline-package record. The local
 * index file loads only when the zip's MD5 matches the record and the unpacked folder exists;
 * otherwise the remote page loads. Each startPage call builds a new MainActivity page, so every
 * case is a fresh start.
 */
package com.eldaza.pro.chezhu.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.eldaza.pro.chezhu.event.FixEvent;
import com.eldaza.pro.chezhu.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import core.base.security.MD5;
import stubs.server.BackendServer;

/** The offline H5 package at start: its rule in MainActivity.loadIndexPage. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePageTest {

    private static String startPage() {
        return shadowOf(new H5Page(MainActivity.class).webView).getLastLoadedUrl();
    }

    @Test
    public void localPageOnlyWhenTheZipMatchesAndItsFolderIsThere() throws Exception {
        // Starts and ends on a cleared device, so files from other tests neither affect this one
        // nor leak out of it.
        Updates.freshDevice();
        BackendServer server = Updates.server(null);
        try {
            String zipDir = FileUtils.INNER_CACHE_DIR + "czbcz/zipDir/";
            File zip = new File(zipDir + "h5app.zip");
            new File(zipDir + "h5app").mkdirs();
            Files.write(zip.toPath(), "zip bytes".getBytes());
            FixEvent fix = new FixEvent();
            fix.setZipName("h5app.zip");
            // The record's MD5 is taken from the same bytes written to the zip, so the first start
            // matches.
            fix.setZipMd5(MD5.md5("zip bytes"));
            fix.setIndexFileName("index.html");
            FileUtils.outputObjectDataToFile(fix, "fix_file");
            assertEquals("file:///" + zipDir + "h5app/index.html", startPage());

            // Changing the zip bytes breaks the MD5 match.
            Files.write(zip.toPath(), "other bytes".getBytes());
            assertEquals("https://app-user.example/", startPage());

            Files.write(zip.toPath(), "zip bytes".getBytes());
            // The bytes match again, but the unpacked folder is gone.
            FileUtils.deleteFile(new File(zipDir + "h5app"));
            assertEquals("https://app-user.example/", startPage());
        } finally {
            server.stop();
            Updates.freshDevice();
        }
    }
}
