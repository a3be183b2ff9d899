/*
 * Shows and toggles the commodity feature of the stored dentist record. initActionBar reads the
 * record from SessionStore and, based on dent2cFlag, sets the status icon, text and colour. It
 * then shows either the stop and product buttons or the use button. initEvents draws the state
 * once and attaches the three button listeners. When a COMMODITY_SWITCH request succeeds, the
 * returned record replaces the stored one and initActionBar redraws from it. getLoadingView gives
 * the listeners the inherited loading view, which both result callbacks hide.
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
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.DentistResponse;

import java.util.HashMap;

import unnamed.AppResources;
import unnamed.Checks;
import unnamed.CommodityCloseClickListener;
import unnamed.CommodityOpenClickListener;
import unnamed.CommodityWebClickListener;
import unnamed.SessionStore;

public final class CommoditySwitchActivity extends ActionActivity implements NetRequest.RequestObjListener {
    /**
     * Views keyed by id, created on the first getCachedView call.
     */
    private HashMap viewCache;

    // gives the click listeners access to the loading view
    public static final View getLoadingView(CommoditySwitchActivity activity) {
        return activity.loadingView;
    }

    @Override
    protected void initViews() {
        this.setContentView(R.layout.commodity_switch);
    }

    @Override
    protected void initEvents() {
        // Draws the current state before the listeners are attached.
        this.initActionBar();
        ((TextView) this.getCachedView(AppResources.ViewIds.stopTv)).setOnClickListener((View.OnClickListener) (new CommodityCloseClickListener(this)));
        ((TextView) this.getCachedView(AppResources.ViewIds.useTv)).setOnClickListener((View.OnClickListener) (new CommodityOpenClickListener(this)));
        ((TextView) this.getCachedView(AppResources.ViewIds.product)).setOnClickListener((View.OnClickListener) (new CommodityWebClickListener(this)));
    }

    /**
     * Does nothing when no dentist info is stored, so the layout stays as inflated.
     */
    private final void initActionBar() {
        if (!TextTools.isEmpty(SessionStore.getDentistInfo((Context) this))) {
            Object parsed = JSON.parseObject(SessionStore.getDentistInfo((Context) this), DentistResponse.class);
            Checks.checkExpressionValue(parsed, "JSON.parseObject(LoginSP\u2026tistResponse::class.java)");
            DentistResponse info = (DentistResponse) parsed;

            // Only the exact string "1" counts as enabled. Null, empty, "0" or any other value
            // draws the disabled state.
            boolean enabled = !TextTools.isEmpty(info.getDent2cFlag()) && Checks.areEqual("1", (Object) info.getDent2cFlag());

            // The two branches mirror each other. Enabled shows stopTv and product and hides
            // useTv, and disabled does the reverse, so only one action set is offered at a time.
            if (enabled) {
                ((ImageView) this.getCachedView(AppResources.ViewIds.statusIv)).setBackgroundResource(R.mipmap.function_switch_open);
                TextTools.setText((TextView) this.getCachedView(AppResources.ViewIds.statusTv), "已启用");
                ((TextView) this.getCachedView(AppResources.ViewIds.statusTv)).setTextColor(Color.parseColor("#366d15"));
                ViewUtils.viewVisible(new View[]{(View) ((TextView) this.getCachedView(AppResources.ViewIds.stopTv)), (View) ((TextView) this.getCachedView(AppResources.ViewIds.product))});
                ViewUtils.viewGone(new View[]{(View) ((TextView) this.getCachedView(AppResources.ViewIds.useTv))});
            } else {
                ((ImageView) this.getCachedView(AppResources.ViewIds.statusIv)).setBackgroundResource(R.mipmap.function_switch_close);
                TextTools.setText((TextView) this.getCachedView(AppResources.ViewIds.statusTv), "未启用");
                ((TextView) this.getCachedView(AppResources.ViewIds.statusTv)).setTextColor(Color.parseColor("#919191"));
                ViewUtils.viewVisible(new View[]{(View) ((TextView) this.getCachedView(AppResources.ViewIds.useTv))});
                ViewUtils.viewGone(new View[]{(View) ((TextView) this.getCachedView(AppResources.ViewIds.stopTv)), (View) ((TextView) this.getCachedView(AppResources.ViewIds.product))});
            }
        }

    }

    @Override
    public void successObjListener(BaseResponse<?> response, String requestTag) {
        Checks.checkParameterIsNotNull(response, "response");
        ViewUtils.viewGone(this.loadingView);
        // The loading view is hidden for every tag, but the record is replaced only for
        // COMMODITY_SWITCH.
        if (Checks.areEqual((Object) NetRequest.COMMODITY_SWITCH, (Object) requestTag)) {
            Object parsed = JSON.parseObject(response.returndata, DentistResponse.class);
            Checks.checkExpressionValue(parsed, "JSON.parseObject(respons\u2026tistResponse::class.java)");
            DentistResponse dentist = (DentistResponse) parsed;
            // The save must come before initActionBar, because initActionBar reads SessionStore
            // rather than the parsed object; in this order the redraw uses the new flag.
            SessionStore.saveDentistInfo((Context) this, dentist.toString());
            this.initActionBar();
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
