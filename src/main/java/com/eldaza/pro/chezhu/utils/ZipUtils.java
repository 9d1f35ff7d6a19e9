/*
 * Extracts a zip archive into a directory and provides the byte-copy loop that FileOperate also
 * uses.
 */
package com.eldaza.pro.chezhu.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压 zip 包
 */
public class ZipUtils {

    /**
     * 把 zipPath 解压到 destDir，保留包内的目录结构
     */
    public static void unzip(String zipPath, String destDir) throws IOException {
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Entry names are joined to destDir as given, which keeps the archive's folder
                // structure.
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are created here because an archive may list files without separate
                // directory entries; an existing file is overwritten.
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    copy(zis, os);
                } finally {
                    os.close();
                }
            }
        } finally {
            zis.close();
        }
    }

    /**
     * Reads until -1 and leaves both streams open for the caller; on a ZipInputStream, -1 marks
     * the end of the current entry.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
