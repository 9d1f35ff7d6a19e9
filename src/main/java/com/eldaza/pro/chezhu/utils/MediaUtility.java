/*
 * Turns a picked Uri into a readable local path. A file Uri gives its path directly; any other Uri
 * first tries the media store's data column. When that fails, the content is copied into a
 * temporary file in the app cache.
 */
package com.eldaza.pro.chezhu.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择器返回的 Uri 转成本地文件路径
 */
public class MediaUtility {

    /**
     * file:// 直接取路径；content:// 先查媒体库的文件路径，查不到（文档、其他应用的内容）就把内容复制到缓存目录
     *
     * @return 文件路径，内容读不到时为 null
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // A path from the query is used only if it can be read; otherwise the code falls
                // through to copying.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // 没有 _data 列的提供者：走下面的复制
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            // createTempFile with a null suffix ends the name in .tmp; each call makes a new copy,
            // and nothing here deletes it.
            File file = File.createTempFile("media", null, context.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
