/*
 * Turns a Bitmap or a file's contents into a byte array and gives null instead of throwing on
 * failure.
 */
package com.eldaza.pro.chezhu.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片/文件转字节
 */
public class BitmapToFileConvertUtils {

    /**
     * 图片转 PNG 字节，失败为 null
     */
    public static byte[] bitmapConverByte(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect; when compress returns false
        // the result is null.
        return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? out.toByteArray() : null;
    }

    /**
     * 读出文件的全部字节，读不到为 null
     */
    public static byte[] File2byte(String filePath) {
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        try (InputStream in = new FileInputStream(file)) {
            // The file length only sizes the buffer; the loop reads to end of stream. A missing
            // file throws FileNotFoundException, which is caught as an IOException and gives null.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
