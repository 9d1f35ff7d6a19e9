/*
 * Moves a file or directory tree by copying it recursively, then deletes the source only after the
 * whole copy has succeeded.
 */
package com.eldaza.pro.chezhu.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileOperate {

    /**
     * 剪切文件或文件夹 oldPath 到目录 newPath 下（同名的旧内容被覆盖），成功返回 true
     */
    public static boolean cutGeneralFile(String oldPath, String newPath) {
        File src = new File(oldPath);
        if (!src.exists()) {
            return false;
        }
        try {
            // The target is newPath plus the source's name, so moving /a/b to /c gives /c/b. If
            // copying fails, the source is kept and part of the copy may remain.
            copyGeneralFile(src, new File(newPath, src.getName()));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        FileUtils.deleteFile(src);
        return true;
    }

    private static void copyGeneralFile(File src, File dest) throws IOException {
        if (src.isDirectory()) {
            dest.mkdirs();
            for (File child : src.listFiles()) {
                copyGeneralFile(child, new File(dest, child.getName()));
            }
            return;
        }
        dest.getParentFile().mkdirs();
        InputStream in = new FileInputStream(src);
        // FileOutputStream truncates an existing file, which is how same-named old content gets
        // overwritten.
        OutputStream out = new FileOutputStream(dest);
        try {
            ZipUtils.copy(in, out);
        } finally {
            in.close();
            out.close();
        }
    }
}
