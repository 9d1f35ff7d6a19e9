/*
 * Downloads a new APK with the system DownloadManager and, when it finishes, resets the stored
 * patch record and starts the package installer. onStartCommand takes the address and latest
 * version from the Intent and calls initDownManager. initDownManager enqueues the download, keeps
 * its id in downloadId and registers DownloadCompleteReceiver. The receiver acts only on the
 * completion broadcast for that id: it stops the service, rewrites the fix_file record and clears
 * the patch cache folder. It then opens the file for installation, but only when the file's
 * package name and signatures match the installed app.
 */
package com.eldaza.pro.chezhu.utils;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.event.FixEvent;

import core.base.log.L;
import core.base.utils.ABTextUtil;

import java.io.File;
import java.util.Arrays;

/**
 * 更新版本
 */

public class UpdateVersionService extends Service {
    DownloadManager manager;


    DownloadCompleteReceiver receiver;
    private String url;
    private int latestVersion;
    /**
     * Holds -1 until a download is enqueued; the receiver compares each broadcast id against it.
     */
    private long downloadId = -1;

    private void initDownManager() {
        manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // A receiver left from an earlier start command is unregistered before the new one
        // replaces it, so two receivers never listen at once.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = new DownloadCompleteReceiver();

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        request.setVisibleInDownloadsUi(true);
        //设置下载的路径
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "chezhubang.apk");

        request.setDescription(getString(R.string.app_name) + "新版本下载");
        // The system notification stays visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        // 设置为可被媒体扫描器找到
        request.allowScanningByMediaScanner();
        // 允许 wifi 和移动网络下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        L.e("anmiSandy", "准备下载apk");
        //执行下载
        downloadId = manager.enqueue(request);
        //注册广播接收者，监听下载状态
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));


    }

    class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {


            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                L.e("sandy", "downId=" + downId);
                // Broadcasts without an id (-1) or for another download are ignored; for example,
                // id 42 is dropped when downloadId is 57.
                if (downId == -1 || downId != downloadId) {
                    return;
                }


                // stopSelf only requests shutdown, so the rest of this method still runs;
                // onDestroy later unregisters the receiver.
                stopSelf();
                // 重置补丁信息，保留旧记录中的 zip 信息
                FixEvent fix = new FixEvent();
                fix.setIsFix(false);
                fix.setLatestVersion(latestVersion);
                fix.setOldVersion(latestVersion);
                fix.setPatchFileName("");
                fix.setMd5("");
                String oldPatch = FileUtils.getPathDirName("fix_file");

                if (!ABTextUtil.isBlank(oldPatch)) {
                    FixEvent old = (FixEvent) FileUtils.inputObjectDataToFile(oldPatch);
                    if (old!=null){
                        fix.setZipMd5(old.getZipMd5());
                        fix.setZipName(old.getZipName());
                        fix.setIndexFileName(old.getIndexFileName());
                    }

                }

                FileUtils.outputObjectDataToFile(fix, "fix_file");
                //清空补丁包文件夹

                File cacheFile = new File(FileUtils.INNER_CACHE_DIR + "czbcz" + File.separator + "ptch" + File.separator);

                FileUtils.deleteFile(cacheFile);
                // The record reset and the folder deletion happen even when this check fails and
                // nothing is installed.
                if (matchesAppSignature(context, downId)) {
                    installAPK(context, manager.getUriForDownloadedFile(downId));
                }
            }

        }

        /**
         * Returns true only if the downloaded file reads as an APK with this app's package name
         * and an identical, non-empty signature array. A missing cursor row, URI, path or package
         * data gives false, and the cursor is closed on every path.
         */
        private boolean matchesAppSignature(Context context, long downId) {
            Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downId));
            if (cursor == null) {
                return false;
            }
            try {
                if (!cursor.moveToFirst()) {
                    return false;
                }
                String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if (localUri == null) {
                    return false;
                }
                String path = Uri.parse(localUri).getPath();
                if (path == null) {
                    return false;
                }
                PackageManager pm = context.getPackageManager();
                PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
                if (archive == null || archive.signatures == null || archive.signatures.length == 0
                        || !context.getPackageName().equals(archive.packageName)) {
                    return false;
                }
                PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                // Arrays.equals compares element by element in order, so both arrays must hold the
                // same signatures in the same order.
                return Arrays.equals(installed.signatures, archive.signatures);
            } catch (PackageManager.NameNotFoundException e) {
                // Raised when this app's own package can't be looked up; it is treated as a
                // mismatch.
                return false;
            } finally {
                cursor.close();
            }
        }


        /**
         * A null URI from getUriForDownloadedFile means there is no file to open, so no installer
         * is started.
         */
        private void installAPK(Context context, Uri apk) {
            //通过Intent安装APK文件

            if (apk != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setDataAndType(apk, "application/vnd.android.package-archive");
                // NEW_TASK is needed because the context here is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }

        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is used only by starting it with an Intent.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        url = intent.getStringExtra("url");
        // A missing latestVersion extra falls back to 1, and that value is what gets written into
        // the fix record.
        latestVersion = intent.getIntExtra("latestVersion", 1);
        L.e("anmiSandy","下载的url="+url);
        // With an empty or missing url nothing is enqueued, and the service stays started with no
        // receiver registered.
        if (!TextUtils.isEmpty(url)) {
            initDownManager();

        }
        // NOT_STICKY means a killed process does not recreate the service, so a download still
        // running then gets no completion handling here.
        return START_NOT_STICKY;
    }
}
