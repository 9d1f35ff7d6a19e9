package com.eldaza.pro.chezhu.application;

import android.app.Application;
import android.content.Context;

/** The application; getInstance() is set as soon as the base context exists, before any screen runs. */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }
}
