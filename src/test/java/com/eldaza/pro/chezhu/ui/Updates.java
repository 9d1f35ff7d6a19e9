package com.eldaza.pro.chezhu.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldaza.pro.chezhu.event.CheckAppModel;
import com.eldaza.pro.chezhu.event.FixEvent;
import com.eldaza.pro.chezhu.event.RequestVersionModel;
import com.eldaza.pro.chezhu.utils.FileUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import app.download.AppUrls;
import app.download.PatchManager;
import stubs.server.BackendServer;

/** Shared steps of the update tests: the backend's replacement, the device, the dialog. */
public class Updates {

    /** The device: SD card mounted, nothing downloaded (also run after each test: the folders outlive it). */
    public static void freshDevice() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtils.deleteFile(new File(FileUtils.CACHE_DIR + "czbcz"));
        FileUtils.deleteFile(new File(FileUtils.INNER_CACHE_DIR + "czbcz"));
    }

    /** An overlay folder whose releases.json holds only the releases of that type (all when null). */
    public static File overlay(String type) throws Exception {
        File dir = Files.createTempDirectory("update").toFile();
        JSONArray releases = JSON.parseArray(new String(Files.readAllBytes(
                new File(BackendServer.DATA, "releases.json").toPath()), StandardCharsets.UTF_8));
        for (int i = releases.size() - 1; i >= 0; i--) {
            if (type != null && !type.equals(((JSONObject) releases.get(i)).getString("type"))) {
                releases.remove(i);
            }
        }
        Files.write(new File(dir, "releases.json").toPath(), releases.toJSONString().getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    public static BackendServer server(String type) throws Exception {
        return BackendServer.start(overlay(type)).pointAppUrls();
    }

    /** The version check's answer for a device at innerVer, asked as the main activities ask it. */
    public static CheckAppModel check(int innerVer) throws Exception {
        RequestVersionModel q = new RequestVersionModel();
        q.setCode("CANDROID");
        q.setInnerVer(innerVer);
        String answer = PatchManager.postWithAuth("", AppUrls.APP_VERSION_CHECK_URL, JSON.toJSONString(q),
                new PatchManager.ResultListener() {
                    @Override
                    public void onStatus(int status) {
                    }
                });
        return JSON.parseObject(answer, CheckAppModel.class);
    }

    /** Waits until the main activity's version check (on its own thread) was answered, then idles. */
    public static void awaitCheck(BackendServer server) throws Exception {
        for (int i = 0; i < 100 && server.requests.isEmpty(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static ProgressActivity dialogFor(CheckAppModel model) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgressActivity.class)
                .putExtra(ProgressActivity.detailExtraKey, model);
        return Robolectric.buildActivity(ProgressActivity.class, intent).setup().get();
    }

    /** Taps confirm in the update dialog and lets FileDownloadTask (on its own thread) finish. */
    public static void confirmAndDownload() throws Exception {
        ExecutorService background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ShadowDialog.getLatestDialog().findViewById(com.eldaza.pro.chezhu.R.id.setting_BtnConfirm).performClick();
        background.shutdown();
        background.awaitTermination(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    public static FixEvent fixFile() {
        return (FixEvent) FileUtils.inputObjectDataToFile(FileUtils.getPathDirName("fix_file"));
    }

    /** The device's app as installed: signed with the key that signed this APK. */
    public static void installedWithKeyOf(File apk) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(signer(apk))};
    }

    /**
     * The device's package parser reading a downloaded APK: the manifest through the framework's own
     * parser, the signer through the JDK's jar verification (the framework's signature verifier needs
     * the device's native code and cannot run on the JVM).
     */
    public static void parseArchive(File apk) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
        info.signatures = new Signature[]{new Signature(signer(apk))};
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), info);
    }

    /** The certificate the APK's manifest entry verifies against (v1 signature, checked by the JDK). */
    static byte[] signer(File apk) throws Exception {
        JarFile jar = new JarFile(apk, true);
        try {
            JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
            InputStream in = jar.getInputStream(entry);
            byte[] buffer = new byte[4096];
            while (in.read(buffer) != -1) {
                // reading the entry verifies it
            }
            in.close();
            return entry.getCertificates()[0].getEncoded();
        } finally {
            jar.close();
        }
    }
}
