/*
 * Application base class that starts the ad SDK only in the app's main process. It calls
 * onBeforeInit, then SdkCore init, then onAfterInit, in that order; subclasses override the two
 * empty hooks.
 */
package com.garvonia.lib;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import app.ads.SdkCore;

/**
 * Description:启动模块
 */

public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Every process of the app creates an Application, so this check stops secondary processes
        // from initializing SdkCore.
        if( isMainProcess(this)) {
            onBeforeInit(this);
            SdkCore.getInstance().init(this);
            onAfterInit(this);
        }
    }

    /**
     * Finds the running process with this pid and compares its name to the package name. If the
     * pid is not found, the name is null, or any exception occurs (including a null process list),
     * the result is false and init is skipped.
     */
    private static boolean isMainProcess(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info :
                    manager.getRunningAppProcesses()) { // 判断是否为主进程
                if (info.pid == pid) {
                    return info.processName != null
                            && info.processName.equals(context.getPackageName());
                }
            }
        } catch (Exception es) {
            es.printStackTrace();
        }
        return false;
    }

    //子类可重写此方法
    public void onBeforeInit(Context context){}

    //子类可重写此方法
    public void onAfterInit(Context context){}
}
