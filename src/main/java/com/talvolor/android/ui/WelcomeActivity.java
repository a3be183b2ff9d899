/*
 * Splash screen that starts the background service if needed and waits about two seconds on a
 * worker thread. It then requests title data for the cache and routes to the next screen on the UI
 * thread. A stored version equal to the running version name means a returning user, who goes to
 * the main or card-completion screen if a dentist is cached, or to code login otherwise. A
 * mismatch stores the new version and opens the tips screen. The activity then finishes, and Back
 * is swallowed meanwhile.
 */
package com.talvolor.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.service.DefaultService;
import com.bravonix.core.utils.VersionUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.DentistAPI;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.model.Title;
import com.talvolor.android.utils.LoginUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class WelcomeActivity extends BaseActivity {

    @ViewInject(R.id.welcomeIv)
    private ImageView welcomeIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_welcome);

        initService();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt only shortens the delay; the exception is ignored.
                    Thread.sleep(2000); //缓冲时间
                } catch (Exception e) {
                }

                // 获取头衔信息
                new DentistAPI().getTitleList(new ModelListCallBack<Title>() {
                    @Override
                    public void callBack(int code, String desc, List<Title> titles) {
                        // Only a successful, non-null list is cached. On failure the cache keeps
                        // whatever it held, and navigation below does not depend on this result.
                        if (code == 0 && titles != null) {
                            Cache.cacheTitles(titles);
                        }
                    }
                });

                // Navigation and finish() touch the UI, so they are posted to the main thread from
                // the worker.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 判断当前版本是否第一次启动
                        if (VersionUtils.getVersionName().equals(Cache.getVersion())) {
                            // 如果不是第一次启动
                            Dentist dentist = Cache.getMe();
                            if (dentist != null) {
                                //如果登录信息被记录了，则进入首页或完善名片页，否则进入登录页
                                LoginUtils.toMainOrCompleteCardAct(getActivity(), dentist);
                            } else {
                                ActLauncher.codeLoginAct(getActivity());
                            }

                        } else {
                            //第一次启动，要显示使用指导页
                            Cache.cacheVersion(VersionUtils.getVersionName());
                            // The version is stored before leaving so the next launch with this
                            // version takes the returning-user branch.
                            ActLauncher.tipsAct(getActivity());
                        }
                        isFinishWithoutAnim = true;
                        finish();
                    }
                });

            }
        }).start();
    }

    /**
     * 服务未运行时启动服务
     */
    private void initService() {
        // Skips startService when DefaultService's static serviceState flag is set.
        if (!DefaultService.serviceState) {
            Intent intent = new Intent(getActivity(), DefaultService.class);
            getActivity().startService(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the splash cannot be dismissed before routing runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
