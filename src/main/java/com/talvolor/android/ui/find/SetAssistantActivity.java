/*
 * Shows and toggles the assistant switch. initEvents asks for the current status, and each tap
 * asks the server to set the opposite state. Both replies arrive in successObjListener, which
 * tells them apart by tag, updates isOpen and redraws the switch image.
 */
package com.talvolor.android.ui.find;

import android.view.View;
import android.widget.ImageView;

import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;

/**
 * Turns the assistant entry of the contacts on or off; the server answers the status "2" when it
 * is on.
 */
public class SetAssistantActivity extends ActionActivity implements View.OnClickListener, NetRequest.RequestObjListener {

    private ImageView switchView;
    /**
     * Local copy of the server state; it is false until the status reply arrives.
     */
    private boolean isOpen;

    @Override
    protected void initViews() {
        setContentView(R.layout.set_assistant);
        switchView = (ImageView) findView(R.id.setting_assistant_switch);
    }

    @Override
    protected void initEvents() {
        setTitle("助理");
        ViewUtils.setListenser(this, switchView);
        ViewUtils.viewVisible(loadingView);
        NetRequest.switchResult(this, this);
    }

    @Override
    public void onClick(View v) {
        ViewUtils.viewVisible(loadingView);
        // Asks for "0" when the switch is on and "1" when it is off; isOpen only changes once the
        // reply succeeds.
        NetRequest.assistantSwitch(this, isOpen ? "0" : "1", this);
    }

    @Override
    public void successObjListener(BaseResponse<?> response, String tag) {
        ViewUtils.viewGone(loadingView);
        if (NetRequest.ASSISTANT_STATUS.equals(tag)) {
            // Any status other than "2", including null, is treated as off.
            isOpen = "2".equals(response.returndata);
        } else if (NetRequest.ASSISTANT_SWITCH.equals(tag)) {
            // A successful switch flips the local state instead of asking for the status again.
            isOpen = !isOpen;
        }
        // Other tags reach this line too and redraw the current state without changing it.
        switchView.setImageResource(isOpen ? R.mipmap.switch_open : R.mipmap.switch_close);
    }

    @Override
    public void errorObjListener(BaseResponse<?> response, String msg, String tag) {
        ViewUtils.viewGone(loadingView);
        showToast(msg);
    }
}
