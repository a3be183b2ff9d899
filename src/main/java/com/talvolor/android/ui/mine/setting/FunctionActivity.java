/*
 * Lists two features with their enabled state, taken from the dentist record in SessionStore.
 * onResume parses the record again each time the screen comes to the front. Because of that,
 * states saved by screens that write the record, such as CommoditySwitchActivity and
 * ReferralSwitchActivity, show up on return. initEvents attaches click listeners to the two rows.
 */
package com.talvolor.android.ui.mine.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.DentistResponse;

import java.util.HashMap;

import unnamed.AppResources;
import unnamed.Checks;
import unnamed.CommodityJumpClickListener;
import unnamed.ReferralClickListener;
import unnamed.SessionStore;

public final class FunctionActivity extends ActionActivity {
    /**
     * Views keyed by id, created on the first getCachedView call.
     */
    private HashMap viewCache;

    @Override
    protected void initViews() {
        this.setContentView(R.layout.function);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no stored info, both labels keep their layout text.
        if (!TextUtils.isEmpty((CharSequence) SessionStore.getDentistInfo((Context) this))) {
            Object parsed = JSON.parseObject(SessionStore.getDentistInfo((Context) this), DentistResponse.class);
            Checks.checkExpressionValue(parsed, "JSON.parseObject(LoginSP\u2026tistResponse::class.java)");
            DentistResponse info = (DentistResponse) parsed;


            // dent2cFlag drives the commodity label and transferStatus drives the referral label.
            // Each reads as enabled only for exactly "1", so null, empty or any other value shows
            // the disabled text.
            boolean commodityEnabled = !TextUtils.isEmpty((CharSequence) info.getDent2cFlag()) && Checks.areEqual("1", (Object) info.getDent2cFlag());
            String commodityText = commodityEnabled ? "已启用" : "未启用";
            TextTools.setText((TextView) this.getCachedView(AppResources.ViewIds.function_commodity), commodityText);
            boolean referralEnabled = !TextUtils.isEmpty((CharSequence) info.transferStatus) && Checks.areEqual("1", (Object) info.transferStatus);
            TextTools.setText((TextView) this.getCachedView(AppResources.ViewIds.function_referral), referralEnabled ? "已启用" : "未启用");
        }
    }


    @Override
    protected void initEvents() {
        ((RelativeLayout) this.getCachedView(AppResources.ViewIds.function_layout_commodity)).setOnClickListener((View.OnClickListener) (new CommodityJumpClickListener(this)));
        ((RelativeLayout) this.getCachedView(AppResources.ViewIds.function_layout_referral)).setOnClickListener((View.OnClickListener) (new ReferralClickListener(this)));
    }

    // looks a view up once and keeps it by id
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A null entry counts as a miss, so findViewById runs again for that id.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
