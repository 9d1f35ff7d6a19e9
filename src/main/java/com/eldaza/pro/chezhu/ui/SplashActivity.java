/*
 * Shows the splash layout, then 700 ms later picks the next screen by platform API level: devices
 * on Android 6.0 (API 23, `M`) or newer open `PermissionListMainActivity`, and older ones open
 * `MainActivity`.
 */
package com.eldaza.pro.chezhu.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.eldaza.pro.chezhu.R;

import core.base.application.BaseActivity;
import core.base.log.L;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {

    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        rootView = findViewById(R.id.rootView);
        //延迟0.7秒后跳转
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed runnable is posted on the root view, so it runs on the main thread
                // after the layout is attached.
                gotoNextPage();
            }
        }, 700);
    }

    private void gotoNextPage() {

        // API 23 is where Android's runtime permission model begins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            L.e("PermissApi=" + Build.VERSION.SDK_INT);
            PermissionListMainActivity.start(mContext);
        } else {
            L.e("MainApi=" + Build.VERSION.SDK_INT);
            MainActivity.start(this);
        }
    }

}
