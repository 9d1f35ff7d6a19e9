/*
 * Keeps location running in the background. onCreate registers on EventBus and starts a
 * BaiDuMapManager with no map set, so fixes only produce LocationEvents and stored values.
 * onDestroy unregisters and stops the manager.
 */
package com.eldaza.pro.chezhu.utils.maputils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.eldaza.pro.chezhu.event.LocationEvent;

import core.base.log.L;
import core.base.utils.ABPrefsUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocationService extends Service {


    private BaiDuMapManager mapManager;
    private static String PRFS_LOGIN = "login";


    @Override
    public void onCreate() {
        super.onCreate();
        L.e("开启定位");
        /*获取EventBus 注册实例*/
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(LocationService.this);
            mapManager = BaiDuMapManager.getBaiduInstance(this);
            mapManager.startLocation();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        /*获取EventBus 注册实例*/
        if (!EventBus.getDefault().isRegistered(this)) {
            L.e("再次开启定位");
            EventBus.getDefault().register(LocationService.this);
            // A restart happens only when the service is no longer registered; the null check
            // covers an instance whose onCreate skipped creating the manager.
            if (mapManager != null) {
                mapManager.startLocation();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; start the service instead.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /*接受位置信息参数*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationEvent event) {
        // Receives each LocationEvent on the main thread, but only initialises the prefs store
        // named by PRFS_LOGIN.
        ABPrefsUtil.init(this, PRFS_LOGIN, MODE_PRIVATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /*获取EventBus 反注册实例*/
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(LocationService.this);
        }
        if(mapManager != null){
            mapManager.stopLocation();
        }
    }


}
