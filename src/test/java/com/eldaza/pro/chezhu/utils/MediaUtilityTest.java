package com.eldaza.pro.chezhu.utils;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The page's file upload turns the picker's Uri into a file path. */
@RunWith(RobolectricTestRunner.class)
public class MediaUtilityTest {

    @Test
    public void fileAndContentUrisGiveReadableFiles() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("/sdcard/DCIM/a.jpg", MediaUtility.getPath(context, Uri.parse("file:///sdcard/DCIM/a.jpg")));

        // a document from another app's provider has no path: its content is copied into the cache
        byte[] content = "licence scan".getBytes(StandardCharsets.UTF_8);
        Uri doc = Uri.parse("content://com.android.providers.media.documents/document/image%3A17");
        shadowOf(context.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream(content));
        String path = MediaUtility.getPath(context, doc);
        assertEquals(context.getCacheDir(), new File(path).getParentFile());
        assertArrayEquals(content, BitmapToFileConvertUtils.File2byte(path));
    }
}
