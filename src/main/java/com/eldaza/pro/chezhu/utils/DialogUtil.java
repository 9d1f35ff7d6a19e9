/*
 * Builds AlertDialogs around custom views and sizes them for an Android screen. createReloadDialog
 * and createDialogOpenGPS inflate a layout, show it through createDialog and keep it in the shared
 * static field, which their button handlers close through the private dissDialog(). The public
 * factory methods return the dialog they build. Each one calls show() before setContentView and
 * setLayout. They differ only in window size, gravity and whether back and search keys are
 * blocked.
 */
package com.eldaza.pro.chezhu.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldaza.pro.chezhu.R;

import core.base.log.L;
import core.base.utils.ABAppUtil;

public class DialogUtil {

    /**
     * Holds only the latest dialog made by the two void helpers; a new one overwrites it, so
     * dissDialog() can close only that one.
     */
    private static AlertDialog dialog;

    public static void createReloadDialog(final Context context, String tilte, String msg, final WebView webView) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_load_error, null);
        // The cast requires an Activity; any other Context throws ClassCastException here.
        dialog = createDialog((Activity) context, view);
        ((TextView) view.findViewById(R.id.tv_dialog_title_sms)).setText(tilte);
        ((TextView) view.findViewById(R.id.tv_content_smsm)).setText(msg);
        view.findViewById(R.id.rb_OK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then a fixed address is loaded into the WebView
                // that was passed in, whatever page had failed.
                dissDialog();
                L.e("重新加载网页");
                webView.loadUrl("https://app-user.example/");
            }
        });
    }

    private static void dissDialog(){
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void createDialogOpenGPS(final Activity activity, String title, String msg){
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_seting, null);
        dialog = createDialog(activity, view);
        ((TextView)view.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.setting_TvTitle)).setText(msg);
        view.findViewById(R.id.setting_BtnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissDialog();
            }
        });
        view.findViewById(R.id.setting_BtnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissDialog();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Request code 100 lets the activity's onActivityResult recognise the return from
                // the location settings screen.
                activity.startActivityForResult(intent, 100);
            }
        });
    }

    public static AlertDialog createDialogSeries(Activity activity, View view) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);
        // Returning true consumes only the search key; back is already ignored because the dialog
        // is not cancelable.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {//截获搜索按钮
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
        // The view is set after show() so that it replaces the default content an AlertDialog
        // installs when first shown.
        dialog.show();
        dialog.setContentView(view);
        Window window = dialog.getWindow();

        // Full width, and height is the screen height minus 300 px, e.g. 1920 - 300 = 1620 px,
        // anchored to the bottom edge.
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels - 300 ;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, screenHeight);// 设置对话框的位置和大小
        window.setGravity(Gravity.BOTTOM); // 设置对话框的位置在底部
        return dialog;
    }


    /**
     * Fills the whole window in both directions and keeps the default cancel and key handling,
     * unlike createDialog.
     */
    public static AlertDialog createDialogMatch(Activity activity, View view) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        dialog.setContentView( view);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);// 设置对话框的位置和大小
        return dialog;
    }

    public static AlertDialog createDialog(Activity activity, View view) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {//截获搜索按钮
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
        dialog.show();
        dialog.setContentView(view);
        // The width is 250 passed through ABAppUtil.dip2px, and the height wraps the content.
        dialog.getWindow().setLayout(ABAppUtil.dip2px(activity, 250), WindowManager.LayoutParams.WRAP_CONTENT);// 设置对话框的位置和大小
        return dialog;
    }

    public static AlertDialog createDialog2(Activity activity, View view) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        dialog.setContentView(view);
        // Leaves 100 px of total horizontal margin, e.g. 1080 - 100 = 980 px; this dialog stays
        // cancelable and intercepts no keys.
        int width = activity.getResources().getDisplayMetrics().widthPixels - 100;
        dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);// 设置对话框的位置和大小
        return dialog;
    }


    /**
     * Public form of the same null and isShowing checks, for a dialog the caller holds, such as
     * one returned by the factory methods.
     */
    public static void dissDialog(Dialog dia) {
        if (dia != null && dia.isShowing()) {
            dia.dismiss();
        }
    }
}
