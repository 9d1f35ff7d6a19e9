/*
 * Checks that FileUtils.clearCaches deletes a file in the application's cache directory and leaves
 * a file at the top of external storage in place.
 */
package com.eldaza.pro.chezhu.utils;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Clearing the app's caches. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FileUtilsTest {
    @Test
    public void clearCachesKeepsTheUsersFiles() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.tmp");
        // Both files must be newly created. If either already existed, createNewFile returns false
        // and the test stops here, because the later checks would then prove nothing.
        assertTrue(photo.createNewFile() && cached.createNewFile());
        new FileUtils().clearCaches();
        assertTrue(photo.exists());
        assertFalse(cached.exists());
    }
}
