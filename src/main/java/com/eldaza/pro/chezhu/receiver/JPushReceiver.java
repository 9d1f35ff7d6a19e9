/*
 * Handles update messages through two static entry points. handleAppModel compares a version-check
 * reply with the locally recorded version and opens ProgressActivity only when the reply is newer.
 * downloadPatch passes a patch URL, version and checksum to PatchManager with a fixed target
 * directory.
 */
package com.eldaza.pro.chezhu.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eldaza.pro.chezhu.event.CheckAppModel;
import com.eldaza.pro.chezhu.event.FixEvent;
import com.eldaza.pro.chezhu.ui.ProgressActivity;
import com.eldaza.pro.chezhu.utils.FileUtils;

import core.base.utils.ABTextUtil;

import java.io.File;

import app.download.PatchManager;

/**
 * 更新消息的处理：版本检查的应答有更新时打开更新对话框，补丁下载
 */
public class JPushReceiver {

    /**
     * 应答里的版本高于当前内部版本（fix_file 记录的版本，至少 8，与版本检查发送的相同）时打开 ProgressActivity
     */
    public static void handleAppModel(Context context, CheckAppModel model) {
        if (model == null || ABTextUtil.isBlank(model.getType()) || ABTextUtil.isBlank(model.getUrl())) {
            return;
        }
        // The baseline is 8, raised to the version stored in fix_file when that is higher; with no
        // stored record it stays 8. Example: stored 10 and reply 11 opens the dialog, but reply 10
        // does not.
        int current = 8;
        FixEvent event = (FixEvent) FileUtils.inputObjectDataToFile(FileUtils.getPathDirName("fix_file"));
        if (event != null && event.getLatestVersion() > current) {
            current = event.getLatestVersion();
        }
        if (model.getInnerVersion() <= current) {
            return;
        }
        Intent intent = new Intent(context, ProgressActivity.class);
        intent.putExtra(ProgressActivity.detailExtraKey, model);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 下载补丁到补丁目录（UpdateVersionService 安装新版本时清空的目录）
     */
    public static void downloadPatch(Context context, String url, int version, String md5) {
        String patchDir = FileUtils.INNER_CACHE_DIR + "czbcz" + File.separator + "ptch" + File.separator;
        new PatchManager().downloadPatch(context, url, patchDir, version, md5);
    }
}
