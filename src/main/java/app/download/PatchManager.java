/*
 * Loads remote content over HTTP with OkHttp or HttpURLConnection, reads local files and app
 * assets into memory, and downloads patch files and zip bundles. After a successful download,
 * downloadPatch and downloadZip merge the new details with the FixEvent stored under "fix_file",
 * write the record back, and restart the app by launching its launch activity, finishing all
 * activities and killing the current process. The static helpers are independent of one another;
 * the two download methods depend on FileDownloadTask reporting status 0 for success and -1 for
 * failure.
 */
package app.download;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Process;

import com.eldaza.pro.chezhu.event.FixEvent;
import com.eldaza.pro.chezhu.receiver.JPushReceiver;
import com.eldaza.pro.chezhu.utils.FileOperate;
import com.eldaza.pro.chezhu.utils.FileUtils;
import com.eldaza.pro.chezhu.utils.ZipUtils;

import core.base.log.L;
import core.base.log.T;
import core.base.manager.AppManager;
import core.base.utils.ABTextUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 补丁管理器
 */

public class PatchManager {

    /**
     * Callback for postWithAuth, which hands it the HTTP response code before the response body is
     * read.
     */
    public interface ResultListener {

        public void onStatus(int status);
    }

    /**
     * Content type used for every request body that postWithAuth sends.
     */
    public static final MediaType MEDIA_TYPE_JSON  = MediaType.parse("application/json; charset=utf-8");

    private URL url = null;
    private InputStream inputStream = null;

    int status = -1;

    /**
     * Returns null for a blank path without touching the network; otherwise performs a synchronous
     * GET on a new OkHttpClient and returns the whole body whatever the status code, so a 404 page
     * comes back as bytes. IOExceptions propagate to the caller.
     */
    public static byte[] fetchBytes(String path) throws IOException {
        if(ABTextUtil.isBlank(path)) {
            return null;
        }
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(path).build();
        Response response = client.newCall(request).execute();
        return response.body().bytes();
    }

    /**
     * Same synchronous GET as fetchBytes but with no blank check, returning the body decoded as a
     * string.
     */
    public static String fetchText(String URL) throws IOException {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(URL).build();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    /**
     * Posts params as a JSON body with the token in the "auth" header; listener must be non-null
     * and receives the status code, and the body is returned even for error codes.
     */
    public static String postWithAuth(String auth, String URL, String params, ResultListener listener) throws IOException {
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, params);

        Request request = new Request.Builder()
            .url(URL)
            .post(body)
            .header("auth", auth)
            .build();

        Response response = client.newCall(request).execute();
        listener.onStatus(response.code());
        return response.body().string();
    }



    /**
     * Concatenates lines without separators, so a body of "a\nb" yields "ab"; any exception while
     * connecting or reading makes the result null.
     */
    public static String readUrlAsString(String url) {
        StringBuffer buffer = new StringBuffer();
        BufferedReader in = null;

        try {

            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));


            String s ;
            while ((s = in.readLine()) != null) {
                buffer.append(s);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // If the connection failed before the reader was built, in is still null and the
                // resulting exception is caught just below.
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }

    /**
     * saveDir is joined directly to the file name, so it must end with a separator. If the target
     * already exists, a regular file is deleted and the work is handed to
     * JPushReceiver.downloadPatch instead of being downloaded here.
     */
    public void downloadPatch(final Context context, final String path, String saveDir, final int version, final String md5){
        //判断文件是否已存在

        File resultFile = new File(saveDir + FileUtils.getFileName(path));
        if (resultFile.exists()){
            L.e("文件已存在");
            if(resultFile.isFile()){
                resultFile.delete();
                L.e("删除已经存在的patch");
            }
            JPushReceiver.downloadPatch(context,path,version,md5);
            return ;
        }
        new FileDownloadTask(context,new FileDownloadTask.ResultListener() {
            @Override
            public void onResult(int status) {
                // Success path: builds a patch record (isFix true) that keeps the zip fields from
                // the stored record, so a patch download does not erase zip state.
                if(status == 0){
                    //将下载信息保存到文件
                    String fixFilePath = FileUtils.getPathDirName("fix_file");
                    FixEvent event = new FixEvent();
                    int oldVersion = 1;
                    if(!ABTextUtil.isBlank(fixFilePath)){
                        Object o = FileUtils.inputObjectDataToFile(fixFilePath);
                        //保存近文件中的数据
                        if(o != null){
                            FixEvent e = (FixEvent) o;
                            int latestVersion = e.getLatestVersion();
                            // Worked values: a stored latest version of 3 gives oldVersion 3, a
                            // stored 0 or negative gives 1, and with no stored record it stays 1.
                            oldVersion = latestVersion > 0 ? latestVersion : 1;
                            event.setZipMd5(e.getZipMd5());
                            event.setZipName(e.getZipName());
                            event.setIndexFileName(e.getIndexFileName());
                        }
                    }
                    event.setIsFix(true);
                    event.setLatestVersion(version);
                    event.setOldVersion(oldVersion);
                    event.setPatchFileName(FileUtils.getFileName(path));
                    event.setMd5(md5);
                    //将更新信息保存至文件
                    FileUtils.outputObjectDataToFile(event,"fix_file");
                    T.s(context,"应用将重新启动。。。");
                    // Relaunch sequence: start the launch activity with CLEAR_TOP, finish the
                    // tracked activities, then kill this process so the new launch starts fresh.
                    Intent mStartActivity =  context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(mStartActivity);
                    AppManager.getAppManager().finishAllActivity();
                    Process.killProcess(Process.myPid());
                }else if(status == -1){
                    L.e("下载出错");
                }
            }
        }).execute(new String[]{path, saveDir, FileUtils.getFileName(path)});
    }

    /**
     * Same existence check as downloadPatch, but after deleting an existing file it calls itself
     * again; the file is then gone, so the repeated call starts the download.
     */
    public void downloadZip(final Context context, final String path, String saveDir, final int version, final String md5,final String
        indexFileName) {
        //判断文件是否已存在
        final File resultFile = new File(saveDir + FileUtils.getFileName(path));
        if (resultFile.exists()){
            L.e("resultFile="+resultFile.getAbsolutePath());
            L.e("文件已存在");
            if(resultFile.isFile()){
                resultFile.delete();
                L.e("删除已经存在的zip");
            }
            downloadZip(context,path,saveDir,version,md5,indexFileName);
            return ;
        }
        new FileDownloadTask(context,new FileDownloadTask.ResultListener() {
            @Override
            public void onResult(int status) {
                if(status == 0){
                    //将下载信息保存到文件
                    String fixFilePath = FileUtils.getPathDirName("fix_file");
                    int oldVersion = 1;
                    FixEvent event = new FixEvent();
                    // Zip record: isFix false, while the patch file name and md5 are carried over
                    // from the stored record.
                    event.setIsFix(false);
                    event.setLatestVersion(version);
                    if(!ABTextUtil.isBlank(fixFilePath)){
                        Object o = FileUtils.inputObjectDataToFile(fixFilePath);
                        //保存近文件中的数据
                        if(o != null){
                            FixEvent e = (FixEvent) o;
                            int latestVersion = e.getLatestVersion();
                            oldVersion = latestVersion > 0 ? latestVersion : 1;
                            event.setPatchFileName(e.getPatchFileName());
                            event.setMd5(e.getMd5());
                        }


                    }
                    event.setZipMd5(md5);
                    event.setZipName(FileUtils.getFileName(path));
                    event.setOldVersion(oldVersion);
                    event.setIndexFileName(indexFileName);
                    // Working directory for bundles under the app's inner cache; the archive is
                    // unpacked into its "backups" subfolder.
                    String srcPath = FileUtils.INNER_CACHE_DIR+"czbcz" + File.separator + "zipDir" + File.separator;
                    try {
                        ZipUtils.unzip(resultFile.getAbsolutePath(),srcPath+"backups"+File.separator);
                        // Strips the extension from the downloaded path, for example /x/bundle.zip
                        // becomes /x/bundle, and removes that directory if present.
                        String unZippath = resultFile.getAbsolutePath().substring(0,resultFile.getAbsolutePath().lastIndexOf("."));
                        File dir = new File(unZippath);
                        if (dir.exists()){
                            FileUtils.deleteFile(dir);
                        }
                    // For a zip named "bundle.zip" this is srcPath + "backups/bundle"; only when
                    // cutGeneralFile(backup, srcPath) returns true is the record saved and the app
                    // restarted, otherwise nothing is persisted.
                    String backup = srcPath+"backups"+File.separator+event.getZipName().substring(0,event.getZipName().lastIndexOf("."));
                    L.e("backup="+backup+"---srcPath"+srcPath);
                    if(FileOperate.cutGeneralFile(backup, srcPath)){
                        //将更新信息保存至文件
                        FileUtils.outputObjectDataToFile(event,"fix_file");
                        T.s(context,"应用将重新启动。。。");
                        Intent mStartActivity =  context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(mStartActivity);
                        AppManager.getAppManager().finishAllActivity();
                        Process.killProcess(Process.myPid());
                    }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else if(status == -1){
                    // A status of -1 only logs; any other non-zero status is ignored.
                    L.e("下载出错");
                }
            }
        }).execute(new String[]{path, saveDir, FileUtils.getFileName(path)});
    }



    /**
     * Reads the body only on HTTP 200; any other code returns an empty array. A malformed URL also
     * ends with an empty array because that catch does not return, while other IOExceptions return
     * null.
     */
    public static byte[] downloadBytes(String urlString){
        URL url ;
        HttpURLConnection conn = null;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int numRead;
        try {
            url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                byte [] bytes = new byte[1024];
                while ((numRead = conn.getInputStream().read(bytes)) != -1){
                    buffer.write(bytes, 0, numRead);
                    buffer.flush();
                }
                L.e("下载完成");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                // Closing a ByteArrayOutputStream has no effect, so toByteArray below still
                // returns the collected bytes.
                buffer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer.toByteArray();
    }


    /**
     * Reads the file in 1 KB chunks. The buffer is created before the file is opened, so a missing
     * file gives an empty array and a read error returns the bytes read up to that point.
     */
    public static byte[] readFileBytes(File file) {
        ByteArrayOutputStream buffer = null;
        InputStream is = null;
        int numRead ;
        try {
            buffer = new ByteArrayOutputStream();
            is = new FileInputStream(file);
            byte [] bytes = new byte[1024];
            while ((numRead = is.read(bytes)) != -1){
                buffer.write(bytes, 0, numRead);
                buffer.flush();
            }
            L.e("读取完成");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if (buffer != null)
                    buffer.close();
                if(is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer.toByteArray();
    }
    /**
     * Reads the named asset fully and decodes it with the platform default charset; a missing or
     * unreadable asset gives an empty string.
     */
    public static String readAssetAsString(Context context, String fileName){
        AssetManager assetManager = context.getResources().getAssets();
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        int numRead ;
        try {
            baos = new ByteArrayOutputStream();
            is = assetManager.open(fileName);
            byte [] bytes = new byte[1024];
            while ((numRead = is.read(bytes)) != -1){
                baos.write(bytes, 0, numRead);
                baos.flush();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                if(is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }


        // Whatever bytes were buffered before any error are returned as text.
        return baos.toString();
    }
}
