/*
 * Stores data on disk for the app. It checks whether external storage is mounted, writes byte
 * arrays to files, empties the cache directory, deletes file trees, and serialises objects under
 * the app's files directory. outputObjectDataToFile and getPathDirName build the same path from a
 * name, so an object written under a name is read back by passing getPathDirName(name) to
 * inputObjectDataToFile. Both serialisation methods print I/O failures rather than throw them, and
 * a failed read returns null.
 */
package com.eldaza.pro.chezhu.utils;

import android.os.Environment;
import android.util.Log;

import com.eldaza.pro.chezhu.application.MyApplication;

import core.base.log.L;
import core.base.security.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class FileUtils {
    // 外部存储根目录
    public static String INNER_CACHE_DIR = Environment.getExternalStorageDirectory() + File.separator;
    /**
     * Evaluated when the class loads, so MyApplication.getInstance() must already be set before
     * any member of this class is first used.
     */
    public static final String CACHE_DIR = MyApplication.getInstance().getFilesDir() + File.separator;
    private static final String TAG = FileUtils.class.getSimpleName();

    // 判断SD卡是否可用
    public static boolean isMounted() {
        boolean mExternalStorageAvailable;
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as available; a read-only mount reports false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // 判断是否可写，注意：可读不用考虑。
            mExternalStorageAvailable = true;
        } else {
            mExternalStorageAvailable = false;
        }
        return mExternalStorageAvailable;
    }

    /**
     * 读取文件并保存在SD卡里
     * @param path      保存到到SD卡的路径
     * @param fileName  文件名
     * @param data      获取到的二进制文件
     */
    public File writeToSDFromInput(String path, String fileName, byte[] data) throws IOException {
        // 创建文件目录
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // 创建文件
        FileOutputStream output = new FileOutputStream(new File(path, fileName));
        // The stream is opened before this check, so an empty array still leaves a zero-length
        // file on disk; the empty case is only logged.
        if (data.length > 0) {
            try {
                output.write(data);
                output.flush();
            } finally {
                output.close();
            }
        }else{
            output.close();
            L.e("数据不对");
        }
        return new File(path, fileName);
    }


    public void clearCaches() {
        // Deletes the direct children of the app's cache directory; File.delete() leaves non-empty
        // subdirectories in place.
        File files[] = MyApplication.getInstance().getCacheDir().listFiles();
        for (File file : files) {
            file.delete();
        }
    }

    public static void outputObjectDataToFile(Object obj, String fileName) {
        // Each name gets its own folder, CACHE_DIR/czbcz/<MD5.md5 of the name>, holding a file
        // called <name>.txt.
        File dir = new File(CACHE_DIR + "czbcz", MD5.md5(fileName));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        ObjectOutputStream objectOut = null;
        try {
            File file = new File(dir + File.separator + fileName + ".txt");
            // Any existing file is deleted before the stream below writes it again.
            if (file.exists() && file.isFile()) {
                file.delete();
                L.e("存在就删除");
                outputObjectDataToFile(obj,fileName);
            }
            objectOut = new ObjectOutputStream(new FileOutputStream(file));
            L.e("path="+file.getAbsolutePath());
            objectOut.writeObject(obj);
            objectOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (objectOut != null) {
                try {
                    objectOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Expects a full path such as one from getPathDirName. A missing file, a corrupt stream or an
     * unknown class all leave obj null.
     */
    public static Object inputObjectDataToFile(String filePath) {
        Object obj = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            File file = new File(filePath);
            fis = new FileInputStream(file);
            L.e("path="+filePath);
            ois = new ObjectInputStream(fis);
            obj = ois.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

    /**
     * Returns the path outputObjectDataToFile writes to without creating anything, e.g. "user"
     * gives CACHE_DIR/czbcz/<md5 of "user">/user.txt.
     */
    public static String getPathDirName(String fileName) {
        File dir = new File(CACHE_DIR + "czbcz", MD5.md5(fileName));
        File file = new File(dir + File.separator + fileName + ".txt");
        return file.getAbsolutePath();
    }

    /**
     * Deletes depth-first, so each directory is emptied before its own delete at the end. A plain
     * file goes through delete twice, and the second call just returns false.
     */
    public static void deleteFile(File file){
        Log.i(TAG, "delete file path=" + file.getAbsolutePath());
        if (file.exists()) {//判断文件是否存在
        if (file.isFile()) {//判断是否是文件
            file.delete();//删除文件
        } else if (file.isDirectory()) {//否则如果它是一个目录
            File[] files = file.listFiles();//声明目录下所有的文件 files[];
            for (int i = 0;i < files.length;i ++) {//遍历目录下所有的文件
                deleteFile(files[i]);//把每个文件用这个方法进行迭代
            }
        }
        file.delete();//删除文件或文件夹
        } else {
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }

    public static String getFileName(String url){
        // Keeps everything after the last slash, e.g. "a/b/c.png" gives "c.png". With no slash,
        // lastIndexOf returns -1 and the whole string comes back; a trailing slash gives "".
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        return fileName;
    }
}
