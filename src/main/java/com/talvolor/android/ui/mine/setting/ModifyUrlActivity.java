/*
 * Lets the user change the server address the app talks to. initEvents attaches listeners to four
 * buttons, and the pending address is kept in url through setUrl. When a request reports success,
 * url is saved to UrlPreferences and LoginUtils.logoutAndClearInfo ends the session. On failure,
 * url is reset to empty. clearAndFinish wipes chat messages, watched logs, the cached DbMe row and
 * the badge count, then closes the screen.
 */
package com.talvolor.android.ui.mine.setting;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.cache.DbMe;
import com.talvolor.android.ui.chat.cache.Db;
import com.talvolor.android.utils.DataCleanManager;
import com.talvolor.android.utils.LoginUtils;
import com.talvolor.android.utils.NetRequest;
import com.talvolor.android.utils.badge.BadgeUtils;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loginfo.LogWatcher;

import java.util.HashMap;

import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;

import unnamed.AppResources;
import unnamed.ClearUrlLogoutListener;
import unnamed.PreUrlLogoutListener;
import unnamed.ProdUrlLogoutListener;
import unnamed.UrlPreferences;
import unnamed.UrlSaveClickListener;

public final class ModifyUrlActivity extends ActionActivity implements NetRequest.RequestObjListener {
    private HashMap viewCache;
    /**
     * Pending address: set through setUrl, saved on success, and cleared to "" on error.
     */
    private String url;

    // lets the click listeners clear the local data and close the screen
    public static final void clearAndFinish(ModifyUrlActivity activity) {
        activity.initActionBar();
    }

    /**
     * Local data is removed first and finish comes last, so the screen closes only after every
     * cleanup call has returned.
     */
    private final void initActionBar() {
        DataCleanManager.clearChatMsg();
        LogWatcher.getInstance().deleteAll();

        // A DbException from the delete is only logged, so the badge reset and finish still run.
        try {
            Db.getDefaultDb().deleteById(DbMe.class, "1");
        } catch (DbException e) {
            LogUtil.w(e);
        }
        // Resets the app's unread badge to zero.
        BadgeUtils.updataAppUnreadNum((Context) this, 0);
        this.finish();

    }

    /**
     * Must be called before the request's result arrives, because successObjListener saves
     * whatever url holds at that moment.
     */
    public final void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected void initViews() {
        this.setContentView(R.layout.modify_url);
    }

    @Override
    protected void initEvents() {
        ((Button) this.getCachedView(AppResources.ViewIds.modify_url_btn)).setOnClickListener((View.OnClickListener) (new UrlSaveClickListener(this)));
        ((Button) this.getCachedView(AppResources.ViewIds.modify_url_restore)).setOnClickListener((View.OnClickListener) (new ClearUrlLogoutListener(this)));
        ((Button) this.getCachedView(AppResources.ViewIds.modify_url_test_access)).setOnClickListener((View.OnClickListener) (new PreUrlLogoutListener(this)));
        ((Button) this.getCachedView(AppResources.ViewIds.modify_url_access)).setOnClickListener((View.OnClickListener) (new ProdUrlLogoutListener(this)));
    }

    @Override
    public void successObjListener(BaseResponse<?> response, String requestTag) {
        // The address is saved first. Then the loading view is hidden and logoutAndClearInfo ends
        // the session, matching the toast that asks the user to log in again.
        UrlPreferences.saveUrl((Context) this, this.url);
        this.showToast("设置成功，请重新登录");
        ViewUtils.viewGone(this.loadingView);
        LoginUtils.logoutAndClearInfo((Activity) this);
    }

    @Override
    public void errorObjListener(BaseResponse<?> response, String errorCode, String errorMsg) {
        this.showToast("设置失败，请重试");
        // After a failure the pending address is dropped, so url no longer holds the rejected
        // value.
        this.url = "";
        ViewUtils.viewGone(this.loadingView);
    }

    // looks a view up once and keeps it by id
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
