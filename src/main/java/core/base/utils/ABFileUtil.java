package core.base.utils;

import java.io.File;

/** File helpers. */
public class ABFileUtil {
    /** The directory at path, created (with its parents) when missing. */
    public static File getDirAutoCreated(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Total size in bytes of the files under dir (0 when it does not exist). */
    public static long getDirectorySize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getDirectorySize(f);
            }
        }
        return size;
    }
}
