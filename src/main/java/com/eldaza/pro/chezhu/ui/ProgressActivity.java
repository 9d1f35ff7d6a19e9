/*
 * Presents an app update offer described by a CheckAppModel passed in the launching intent, and
 * carries out the chosen update kind. onCreate reads the model and, only when both its desc and
 * detail are non-blank, shows a dialog with desc as heading and detail as body. Cancel, hidden for
 * mandatory updates, closes the dialog and finishes. Confirm closes the dialog and branches on
 * type: BUGFIX downloads a patch through JPushReceiver. UPGRADE starts UpdateVersionService with
 * the package URL and finishes. UPDATE downloads a zip through PatchManager into an inner cache
 * folder. Any other type just finishes.
 */
package com.eldaza.pro.chezhu.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.event.CheckAppModel;
import com.eldaza.pro.chezhu.receiver.JPushReceiver;
import com.eldaza.pro.chezhu.utils.DialogUtil;
import com.eldaza.pro.chezhu.utils.FileUtils;
import com.eldaza.pro.chezhu.utils.UpdateVersionService;

import core.base.application.BaseActivity;
import core.base.log.L;
import core.base.log.T;
import core.base.utils.ABTextUtil;

import java.io.File;

import app.download.PatchManager;

public class ProgressActivity extends BaseActivity {
    public static final String detailExtraKey = "bundle_detail";
    private static final String bugfixType = "BUGFIX";
    private static final String upgradeType = "UPGRADE";
    private static final String updateType = "UPDATE";
    /**
     * Static so the static dismissDialog can reach it without an instance.
     */
    private static AlertDialog updateDialog;
    private CheckAppModel updateInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null){
            // The extra is cast straight to CheckAppModel and read on the next line.
            updateInfo = (CheckAppModel) intent.getSerializableExtra(detailExtraKey);
            // If either text is blank, no dialog is built and the activity stays open with nothing
            // shown.
            if(!ABTextUtil.isBlank(updateInfo.getDesc()) && !ABTextUtil.isBlank(updateInfo.getDetail())){
                showUpdateDialog(mContext,updateInfo.getDesc(), updateInfo.getDetail());
            }
        }
    }

    private void showUpdateDialog(Context context,String versionNo,String title){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_seting, null);
        updateDialog = DialogUtil.createDialog((Activity) context, view);
        TextView tv_versionNo = (TextView) view.findViewById(R.id.tv_dialog_title);
        tv_versionNo.setText(versionNo);
        TextView tv_text = (TextView) view.findViewById(R.id.setting_TvTitle);
        tv_text.setText(title);
        View tv_cancel = view.findViewById(R.id.setting_BtnCancel);
        // A mandatory update hides cancel, leaving confirm as the only way out of the dialog.
        if(updateInfo.isMandatory()){
            tv_cancel.setVisibility(View.GONE);
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                finish();
            }
        });
        view.findViewById(R.id.setting_BtnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                // When the URL or type is blank, confirm only closes the dialog and the activity
                // stays open.
                if(!ABTextUtil.isBlank(updateInfo.getUrl()) && !ABTextUtil.isBlank(updateInfo.getType())){
                    if(updateInfo.getType().equals(bugfixType)){
                        if(!ABTextUtil.isBlank(updateInfo.getMd5())){
                            // A bugfix patch is fetched only when an MD5 is supplied; without one
                            // nothing is downloaded.
                            JPushReceiver.downloadPatch(mActivity,updateInfo.getUrl(),updateInfo.getInnerVersion(),updateInfo.getMd5());
                        }
                    }else if(updateInfo.getType().equals(upgradeType)){
                        T.s(mContext,"开始下载,请在下载完成后确认安装！");
                        Intent intent = new Intent(mContext,UpdateVersionService.class);
                        intent.putExtra("url",updateInfo.getUrl());
                        intent.putExtra("latestVersion",updateInfo.getInnerVersion());
                        L.e("updateUrl="+updateInfo.getUrl());
                        // The download runs in UpdateVersionService, so the activity can finish
                        // right after starting it.
                        startService(intent);
                        finish();
                    }else if(updateInfo.getType().equals(updateType)){
                        PatchManager manager = new PatchManager();
                        String zipMd5 = "";
                        String indexFileName = "";
                        // Blank zip MD5 or index file name is passed on as an empty string rather
                        // than the blank value.
                        if(!ABTextUtil.isBlank(updateInfo.getZipMd5())){
                            zipMd5 = updateInfo.getZipMd5();
                        }
                        if(!ABTextUtil.isBlank(updateInfo.getIndexFileName())){
                            indexFileName = updateInfo.getIndexFileName();
                        }
                        // The zip goes into a czbcz/zipDir subfolder of the inner cache directory,
                        // ending with a separator so file names can be appended.
                        String cacheDir = FileUtils.INNER_CACHE_DIR + "czbcz"+File.separator+"zipDir"+File.separator;
                        manager.downloadZip(mActivity,updateInfo.getUrl(),cacheDir,updateInfo.getInnerVersion(),zipMd5,indexFileName);
                    }else{
                        // Unrecognised types close the screen without downloading anything.
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Safe to call when no dialog was created or it is already closed, since both cases are
     * checked first.
     */
    private static void dismissDialog(){
        if(updateDialog != null && updateDialog.isShowing()){
            updateDialog.dismiss();
        }
    }
}
