/*
 * Shows the account-security screen from the dentist record cached in SessionStore: account id,
 * creation day, bound mobile and the account_safe_wechat binding row. onResume parses the cached
 * JSON again each time the screen comes to the front, stores it in dentist and fills the rows. So
 * details written by other screens, such as BindPhoneActivity's success handler, appear on return.
 * Rows are styled through updateBindStatus and views are fetched through getCachedView. A
 * successful request result replaces the cached record and redraws only the wechat row.
 */
package com.talvolor.android.ui.mine.setting;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import unnamed.MobileBindClickListener;
import unnamed.PasswordClickListener;
import unnamed.SessionStore;
import unnamed.Strings;
import unnamed.WechatBindClickListener;

/**
 * Implements NetRequest.RequestObjListener so request results come back to successObjListener and
 * errorObjListener below.
 */
public final class AccountSafeActivity extends ActionActivity implements NetRequest.RequestObjListener {
    /**
     * Views keyed by id, created on the first getCachedView call and filled one id at a time.
     */
    private HashMap viewCache;
    /**
     * Parsed dentist record, set in onResume only when SessionStore holds dentist info, and read
     * back through initActionBar.
     */
    public DentistResponse dentist;

    /**
     * Returns dentist. If onResume has not set it yet, Checks.throwUninitialized is called with
     * the field name first.
     */
    public final DentistResponse initActionBar() {
        DentistResponse current = this.dentist;
        if (current == null) {
            Checks.throwUninitialized("dentist");
        }

        return current;
    }

    @Override
    protected void initViews() {
        this.setContentView(R.layout.account_safe);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When no dentist info is stored, nothing is refreshed and every row keeps its layout
        // defaults.
        if (!TextUtils.isEmpty((CharSequence) SessionStore.getDentistInfo((Context) this))) {
            Object parsed = JSON.parseObject(SessionStore.getDentistInfo((Context) this), DentistResponse.class);
            Checks.checkExpressionValue(parsed, "JSON.parseObject(LoginSP\u2026tistResponse::class.java)");
            this.dentist = (DentistResponse) parsed;
            String text;
            // The account_safe_layout_ps row is shown only when a mobile is on record and is
            // hidden otherwise.
            if (TextUtils.isEmpty((CharSequence) this.initActionBar().getMobile())) {
                ViewUtils.viewGone(this.findView(R.id.account_safe_layout_ps));
            } else {
                ViewUtils.viewVisible(this.findView(R.id.account_safe_layout_ps));
            }

            TextView textView = (TextView) this.getCachedView(AppResources.ViewIds.account_safe_id);
            text = this.initActionBar().getId();
            TextTools.setText(textView, text);

            String created = this.initActionBar().getCreated();
            text = "";
            // A null or empty creation time leaves the row blank, and if splitting throws, text
            // also stays empty.
            if (!TextUtils.isEmpty((CharSequence) created)) {
                try {
                    // keep only the date part of the creation time
                    text = Strings.split((CharSequence) created, new String[]{" "}, false, 0, 6, (Object) null).get(0);
                } catch (Exception e) {
                }
            }

            TextTools.setText((TextView) this.getCachedView(AppResources.ViewIds.account_safe_time), text);
            textView = (TextView) this.getCachedView(AppResources.ViewIds.account_safe_phone);
            Checks.checkExpressionValue(textView, "account_safe_phone");
            text = this.initActionBar().getMobile();
            ImageView arrowView = (ImageView) this.getCachedView(AppResources.ViewIds.account_safe_phone_arrow);
            Checks.checkExpressionValue(arrowView, "account_safe_phone_arrow");
            // For the phone row the mobile number itself is the text. A stored number is shown in
            // black with the arrow hidden, and an empty one shows the unbound label.
            this.updateBindStatus(textView, text, arrowView);
            textView = (TextView) this.getCachedView(AppResources.ViewIds.account_safe_wechat);
            Checks.checkExpressionValue(textView, "account_safe_wechat");
            text = this.initActionBar().getUnionid();
            // The unionid itself is never displayed. Any non-empty value becomes the bound label,
            // and an empty one becomes "" so that updateBindStatus draws the unbound state.
            String wechatStatus = TextUtils.isEmpty((CharSequence) text) ? "" : "已绑定";
            arrowView = (ImageView) this.getCachedView(AppResources.ViewIds.account_safe_wechat_arrow);
            Checks.checkExpressionValue(arrowView, "account_safe_wechat_arrow");
            this.updateBindStatus(textView, wechatStatus, arrowView);
        }
    }

    /**
     * Empty text (null or "") shows the unbound label in grey #c3c3c3 and reveals the arrow. Any
     * other text is shown as it is, in black, with the arrow hidden.
     */
    private final void updateBindStatus(TextView textView, String text, ImageView arrowView) {
        if (TextUtils.isEmpty((CharSequence) text)) {
            textView.setText((CharSequence) "未绑定");
            textView.setTextColor(Color.parseColor("#c3c3c3"));
            ViewUtils.viewVisible((View) arrowView);
        } else {
            textView.setText((CharSequence) text);
            textView.setTextColor(Color.parseColor("#000000"));
            ViewUtils.viewGone((View) arrowView);
        }

    }

    @Override
    protected void initEvents() {
        ((RelativeLayout) this.getCachedView(AppResources.ViewIds.account_safe_layout_phone)).setOnClickListener((View.OnClickListener) (new MobileBindClickListener(this)));
        ((RelativeLayout) this.getCachedView(AppResources.ViewIds.account_safe_layout_wechat)).setOnClickListener((View.OnClickListener) (new WechatBindClickListener(this)));
        ((RelativeLayout) this.getCachedView(AppResources.ViewIds.account_safe_layout_ps)).setOnClickListener((View.OnClickListener) (new PasswordClickListener(this)));
    }

    @Override
    public void successObjListener(BaseResponse<?> response, String requestTag) {
        Checks.checkParameterIsNotNull(response, "response");
        // Parses returndata as a dentist record and writes its toString output back to
        // SessionStore; onResume later parses that same string with JSON.parseObject. The dentist
        // field is not changed here. Only the wechat row is redrawn, and the other rows catch up
        // on the next onResume.
        Object parsed = JSON.parseObject(response.returndata, DentistResponse.class);
        Checks.checkExpressionValue(parsed, "JSON.parseObject(respons\u2026tistResponse::class.java)");
        DentistResponse info = (DentistResponse) parsed;
        SessionStore.saveDentistInfo((Context) this, info.toString());
        TextView textView = (TextView) this.getCachedView(AppResources.ViewIds.account_safe_wechat);
        Checks.checkExpressionValue(textView, "account_safe_wechat");
        String unionid = info.getUnionid();
        String wechatStatus = TextUtils.isEmpty((CharSequence) unionid) ? "" : "已绑定";
        ImageView arrowView = (ImageView) this.getCachedView(AppResources.ViewIds.account_safe_wechat_arrow);
        Checks.checkExpressionValue(arrowView, "account_safe_wechat_arrow");
        this.updateBindStatus(textView, wechatStatus, arrowView);
    }

    @Override
    public void errorObjListener(BaseResponse<?> res, String errorCode, String errorMsg) {
        // Shows errorCode when it is non-empty; otherwise shows a fixed failure message.
        this.showToast(TextTools.isEmpty(errorCode) ? "绑定失败" : errorCode);
    }

    // looks a view up once and keeps it by id
    public View getCachedView(int id) {
        // The map is created lazily on the first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view;
        // A null result from findViewById is stored but still counts as a miss, so that id is
        // looked up again on the next call. Keys are the boxed int ids.
        if ((View) this.viewCache.get(id) == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        } else {
            view = (View) this.viewCache.get(id);
        }

        return view;
    }
}
