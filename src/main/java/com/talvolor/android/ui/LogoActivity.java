/*
 * Start screen that decides where the app goes next. With no saved user id, it asks VersionUpdate
 * for the version straight away. With an id, it starts the message server and fetches the dentist
 * by that id, and LogoVersionCallback carries on from the reply. The VersionUpdate is created on
 * first use by the static getter and reused afterwards.
 */
package com.talvolor.android.ui;

import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.VersionUpdate;
import com.torvenex.developtools.tools.TextTools;

import unnamed.DentistService;
import unnamed.LogoVersionCallback;
import unnamed.SessionStore;

/**
 * 启动页：有登录信息时先校验登录，再检查版本，最后由 JumpUtils.jumpLogic 决定去向
 */
public class LogoActivity extends ActionActivity {

    private VersionUpdate versionUpdate;

    public static VersionUpdate getVersionUpdate(LogoActivity activity) {
        if (activity.versionUpdate == null) {
            activity.versionUpdate = new VersionUpdate();
        }
        return activity.versionUpdate;
    }

    @Override
    protected void initViews() {
        getSupportActionBar().hide();
        setContentView(R.layout.logo);
    }

    @Override
    protected void initEvents() {
        String id = SessionStore.getId(this);
        if (TextTools.isEmpty(id)) {
            getVersionUpdate(this).requestVersion(this, false);
        } else {
            // 已登录：先连上聊天，再校验登录信息，LogoVersionCallback 接着检查版本
            JumpUtils.startMessageServer(this);
            new DentistService(this).getDentist(id, new LogoVersionCallback(this));
        }
    }
}
