/*
 * Shows and changes two privacy switches for the signed-in dentist. initEvents connects the two
 * rows to toggle listeners and requests the current values. successObjListener stores each value,
 * derives its closed flag and sets the switch image. The static accessors and requestSetSwitch
 * give the state and the send step to classes outside the activity, such as the toggle listeners
 * and SecretSwitchCallback, which are built with this activity.
 */
package com.talvolor.android.ui.mine.setting;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;

import java.util.HashMap;

import unnamed.Checks;
import unnamed.SecretSwitchCallback;
import unnamed.SecretToggleListener;
import unnamed.SecretToggleSecondListener;
import unnamed.SessionStore;

/**
 * Privacy switches: whether other dentists may find this dentist by phone number and by ID.
 * "1" is open, "0" closed.
 */
public final class SecretActivity extends ActionActivity implements NetRequest.RequestObjListener {
    /**
     * Map from id to View, created lazily by getViewCached. It uses raw types, so the keys are
     * boxed ints.
     */
    private HashMap viewCache;
    /**
     * Both switches start closed with the value "0" until the server answers. Each closed flag is
     * kept as the opposite of its value equalling "1".
     */
    private boolean mobileSwitchClosed = true;
    private boolean idSwitchClosed = true;
    private String mobileSwitch = "0";
    private String idSwitch = "0";

    /**
     * Static so that code outside the class can show or hide this activity's loading view.
     */
    public static final View getLoadingView(SecretActivity activity) {
        return activity.loadingView;
    }

    public static final boolean isMobileSwitchClosed(SecretActivity activity) {
        return activity.mobileSwitchClosed;
    }

    public static final void setMobileSwitchClosed(SecretActivity activity, boolean closed) {
        activity.mobileSwitchClosed = closed;
    }

    public static final boolean isIdSwitchClosed(SecretActivity activity) {
        return activity.idSwitchClosed;
    }

    public static final void setIdSwitchClosed(SecretActivity activity, boolean closed) {
        activity.idSwitchClosed = closed;
    }

    public static final String getMobileSwitch(SecretActivity activity) {
        return activity.mobileSwitch;
    }

    public static final void setMobileSwitch(SecretActivity activity, String value) {
        activity.mobileSwitch = value;
    }

    public static final String getIdSwitch(SecretActivity activity) {
        return activity.idSwitch;
    }

    public static final void setIdSwitch(SecretActivity activity, String value) {
        activity.idSwitch = value;
    }

    public static final void updateSwitchImage(SecretActivity activity, ImageView view, String value) {
        activity.updateSwitchImage(view, value);
    }

    // sends one switch; type "1" is the phone switch, "2" the ID switch
    public static final void requestSetSwitch(SecretActivity activity, String value, String type) {
        ViewUtils.viewVisible(activity.loadingView);
        // The loading view is shown before sending. The callback is built with the same type and
        // value that were sent.
        NetRequest.setDentistSecretSwitch((Context) activity, SessionStore.getId((Context) activity), value, type, new SecretSwitchCallback(activity, type, value));
    }

    private final void updateSwitchImage(ImageView view, String value) {
        // The open image is used when Checks.areEqual reports the value equal to "1"; otherwise
        // the closed image is used.
        view.setBackgroundResource(Checks.areEqual("1", (Object) value) ? R.mipmap.switch_open : R.mipmap.switch_close);
    }

    @Override
    protected void initViews() {
        this.setContentView(R.layout.secret);
    }

    @Override
    protected void initEvents() {
        this.setTitle("隐私");
        ((RelativeLayout) this.getViewCached(R.id.secret_layout_phone)).setOnClickListener((View.OnClickListener) (new SecretToggleListener(this)));
        ((RelativeLayout) this.getViewCached(R.id.secret_layout_id)).setOnClickListener((View.OnClickListener) (new SecretToggleSecondListener(this)));
        // Loading stays visible until one of the callbacks runs.
        ViewUtils.viewVisible(this.loadingView);
        NetRequest.getDentistSecretSwitch((Context) this, SessionStore.getId((Context) this), this);
    }

    @Override
    public void successObjListener(BaseResponse<?> response, String requestTag) {
        ViewUtils.viewGone(this.loadingView);
        // A null parse result returns after the loading view is hidden, so both switches keep
        // their defaults or their last values.
        JSONObject data = JSON.parseObject(response.returndata);
        if (data == null) {
            return;
        }
        this.mobileSwitch = data.getString("mobileswitch");
        // The closed flag is derived right after its value, so the flag, the value and the image
        // always agree.
        this.mobileSwitchClosed = !Checks.areEqual("1", (Object) this.mobileSwitch);
        this.updateSwitchImage((ImageView) this.getViewCached(R.id.setting_phone_switch), this.mobileSwitch);
        this.idSwitch = data.getString("idswitch");
        this.idSwitchClosed = !Checks.areEqual("1", (Object) this.idSwitch);
        this.updateSwitchImage((ImageView) this.getViewCached(R.id.setting_yueke_num_switch), this.idSwitch);
    }

    /**
     * Only the second argument, the error tip in the listener interface, is used as the toast
     * text.
     */
    @Override
    public void errorObjListener(BaseResponse<?> res, String errorCode, String errorMsg) {
        ViewUtils.viewGone(this.loadingView);
        this.showToast(errorCode);
    }

    // looks a view up once and keeps it by id
    public View getViewCached(int id) {
        // Created on first use, so views are looked up with findViewById only when first asked
        // for.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        // A null from findViewById is stored as well, but this null check makes the next call look
        // it up again.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
