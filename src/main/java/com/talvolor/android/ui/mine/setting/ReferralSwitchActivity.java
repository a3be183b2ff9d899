/*
 * Shows and toggles the referral feature held in the dentist record's transferStatus. initEvents
 * loads the record from SessionStore into dentist and draws the state. updateStatus picks one of
 * two styles, and applyStatusStyle writes that style to the icon, the status text and the stopTv
 * button. When a REFERRAL_SWITCH request succeeds, the new transferStatus from a TransferOpenBean
 * redraws the screen. It is also written into dentist, which is then saved back to SessionStore.
 */
package com.talvolor.android.ui.mine.setting;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.mine.bean.TransferOpenBean;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.DentistResponse;

import java.util.HashMap;

import unnamed.AppResources;
import unnamed.Checks;
import unnamed.ReferralSwitchClickListener;
import unnamed.SessionStore;

public final class ReferralSwitchActivity extends ActionActivity implements NetRequest.RequestObjListener {
    private HashMap viewCache;
    /**
     * Record loaded in initEvents. successObjListener changes its transferStatus and saves it, so
     * the stored record carries the new value.
     */
    public DentistResponse dentist;

    // gives the click listener access to the loading view
    public static final View getLoadingView(ReferralSwitchActivity activity) {
        return activity.loadingView;
    }

    @Override
    protected void initViews() {
        this.setContentView(R.layout.referral_switch);
    }

    @Override
    protected void initEvents() {
        String transferStatus;
        // With no stored info, dentist stays unset and the layout keeps its defaults. The stopTv
        // listener is attached either way.
        if (!TextTools.isEmpty(SessionStore.getDentistInfo((Context) this))) {
            Object parsed = JSON.parseObject(SessionStore.getDentistInfo((Context) this), DentistResponse.class);
            Checks.checkExpressionValue(parsed, "JSON.parseObject(LoginSP\u2026tistResponse::class.java)");
            this.dentist = (DentistResponse) parsed;
            transferStatus = this.dentist.transferStatus;
            Checks.checkExpressionValue(transferStatus, "dentist.transferStatus");
            this.updateStatus(transferStatus);
        }

        ((TextView) this.getCachedView(AppResources.ViewIds.stopTv)).setOnClickListener((View.OnClickListener) (new ReferralSwitchClickListener(this)));
    }

    /**
     * Only exactly "1" is enabled: open icon, green status, and a stop label on a red background.
     * Anything else, including null or empty, gives the closed icon, grey status and an enable
     * label on green.
     */
    private final void updateStatus(String status) {
        if (!TextTools.isEmpty(status) && Checks.areEqual("1", (Object) status)) {
            this.applyStatusStyle(R.mipmap.function_switch_open, "已启用", "#366d15", "停用", R.drawable.red_round_bg);
        } else {
            this.applyStatusStyle(R.mipmap.function_switch_close, "未启用", "#919191", "启用该功能", R.drawable.green_round_bg);
        }

    }

    /**
     * Sets all five parts each time, so either style fully overwrites the other.
     */
    private final void applyStatusStyle(int iconRes, String statusText, String color, String actionText, int btnDrawable) {
        ((ImageView) this.getCachedView(AppResources.ViewIds.statusIv)).setBackgroundResource(iconRes);
        ((TextView) this.getCachedView(AppResources.ViewIds.statusTv)).setText((CharSequence) statusText);
        ((TextView) this.getCachedView(AppResources.ViewIds.statusTv)).setTextColor(Color.parseColor(color));
        ((TextView) this.getCachedView(AppResources.ViewIds.stopTv)).setText((CharSequence) actionText);
        ((TextView) this.getCachedView(AppResources.ViewIds.stopTv)).setBackgroundResource(btnDrawable);
    }

    @Override
    public void successObjListener(BaseResponse<?> response, String requestTag) {
        Checks.checkParameterIsNotNull(response, "response");
        ViewUtils.viewGone(this.loadingView);
        // The loading view is hidden for every tag, but the state changes only for
        // REFERRAL_SWITCH.
        if (Checks.areEqual((Object) NetRequest.REFERRAL_SWITCH, (Object) requestTag)) {
            Object parsed = JSON.parseObject(response.returndata, TransferOpenBean.class);
            Checks.checkExpressionValue(parsed, "JSON.parseObject(respons\u2026sferOpenBean::class.java)");
            TransferOpenBean bean = (TransferOpenBean) parsed;
            String transferStatus = bean.transferStatus;
            Checks.checkExpressionValue(transferStatus, "bean.transferStatus");
            this.updateStatus(transferStatus);
            // The screen is redrawn from the bean before the record is updated and saved. The
            // saved text is dentist.toString(), which initEvents parses back on a later visit.
            this.dentist.transferStatus = bean.transferStatus;
            SessionStore.saveDentistInfo((Context) this, this.dentist.toString());
        }

    }

    @Override
    public void errorObjListener(BaseResponse<?> res, String errorCode, String errorMsg) {
        ViewUtils.viewGone(this.loadingView);
        // Shows errorCode directly, with no fallback text.
        this.showToast(errorCode);
    }

    // looks a view up once and keeps it by id
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A miss, including a stored null, falls back to findViewById and stores the result.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
