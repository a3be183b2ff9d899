/*
 * Sets up the app once when the process starts and tracks whether any of its activities is
 * visible. onCreate stores the instance for the static getters, initializes xUtils, hands the
 * context to ServerConfig, installs the crash handler, starts JPush only on ROMs that are neither
 * EMUI nor MIUI, and registers with WeChat. A lifecycle callback then counts started activities.
 * The first start and the last stop save the visibility flag through ContactsPreference and send
 * the APP_RUN_FRONT or APP_RUN_BACK broadcast. The login listener and the Huawei client are only
 * held here, for other classes to set and read.
 */
package com.talvolor.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.hms.api.HuaweiApiClient;
import com.talvolor.android.utils.CrashHandler;
import com.talvolor.android.view.LayerDialog;
import com.torvenex.developtools.tools.ContactsPreference;
import com.torvenex.developtools.tools.app.AndtoidRomUtil;

import cn.jpush.android.api.JPushInterface;
import renravik.sharetools.wechat.Wechat;

import org.xutils.x;

import unnamed.ServerConfig;
import unnamed.WechatLoginHelper;

/**
 * The application: sets up what the app needs at start and tells the chat service when the app comes to the
 * foreground or goes to the background.
 */
public class CoreApplication extends Application {

    /** Push device id and type, kept by {@link PushProvider}. */
    public static Uri pushUri = Uri.parse("content://" + BuildConfig.APPLICATION_ID + ".push/push");
    public static int foregroundCount;
    /**
     * Null until onCreate runs. getInstance and getApplication both return this same object.
     */
    private static CoreApplication instance;
    private static boolean debug;

    /**
     * Set to false when the last started activity stops.
     */
    public boolean appForeground;
    /** The clipboard-link share popup, kept so that a second one is not opened while it shows. */
    public LayerDialog layerDialog;
    /**
     * Null until setListener is called. It is kept here so that a WeChat login result can reach
     * whoever registered it.
     */
    private WechatLoginHelper.LoginListener listener;
    /**
     * Number of activities between onStart and onStop. A value of 0 means no activity of the app
     * is visible.
     */
    private int startedActivities;
    private HuaweiApiClient huaweiClient;

    public static CoreApplication getInstance() {
        return instance;
    }

    public static CoreApplication getApplication() {
        return instance;
    }

    public static void setDebug(boolean debug) {
        CoreApplication.debug = debug;
    }

    public HuaweiApiClient getHuaweiClient() {
        return huaweiClient;
    }

    public void setHuaweiClient(HuaweiApiClient huaweiClient) {
        this.huaweiClient = huaweiClient;
    }

    public WechatLoginHelper.LoginListener getListener() {
        return listener;
    }

    public void setListener(WechatLoginHelper.LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup, so the static getters return this object from here on.
        instance = this;
        x.Ext.init(this);
        ServerConfig.setContext(this);
        CrashHandler.getInstance().init(this);
        // Huawei devices get their push token in MainActivity; the others register with JPush here.
        if (!AndtoidRomUtil.isEMUI() && !AndtoidRomUtil.isMIUI()) {
            JPushInterface.init(this);
        }
        new Wechat().regToWx(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment compares the old count, so only the change from 0 to 1 counts
                // as coming to the front. When one activity opens another, the new one starts
                // before the old one stops, so the count goes from 1 to 2 and back to 1 and never
                // reaches 0.
                if (startedActivities++ == 0) {
                    ContactsPreference.saveAppIsShow(activity, true);
                    sendBroadcast(new Intent("dryork.intent.action.APP_RUN_FRONT"));
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The pre-decrement tests the new count, so the broadcast goes out only when the
                // last visible activity stops, taking the count from 1 to 0.
                if (--startedActivities == 0) {
                    ContactsPreference.saveAppIsShow(activity, false);
                    appForeground = false;
                    sendBroadcast(new Intent("dryork.intent.action.APP_RUN_BACK"));
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
