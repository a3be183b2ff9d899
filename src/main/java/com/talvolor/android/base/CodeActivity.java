/*
 * Shared logic for screens that send a verification code to a phone number. initActionBar checks
 * the number, shows the loading view and calls NetRequest.getCode. On success the listener hides
 * the loading view and starts a one-second Handler tick that counts down on the code button, and
 * isTimeStart blocks further sends until the count reaches zero. onDestroy drops pending ticks, so
 * none runs after the screen is gone.
 */
package com.talvolor.android.base;

import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.utils.DialogUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

/**
 * Screens with a phone number and a verification code: initActionBar() sends the code to the
 * number and counts 60 seconds down on the code button. Subclasses set the layout (with
 * R.id.phoneEt, R.id.codeEt, R.id.codeTv) before calling super.initViews().
 */
public class CodeActivity extends ActionActivity {

    /**
     * Seconds between two code requests. The button shows 59 down to 1, then its label again.
     */
    private static final int COUNT_DOWN = 60;

    protected EditText phoneEdit;
    protected EditText codeEdit;
    private TextView codeTv;

    private final Handler handler = new Handler();
    /**
     * True from a confirmed send until the countdown ends. While it is true, initActionBar returns
     * early.
     */
    private boolean isTimeStart;
    private int time = COUNT_DOWN;

    @Override
    protected void initViews() {
        phoneEdit = (EditText) findView(R.id.phoneEt);
        codeEdit = (EditText) findView(R.id.codeEt);
        codeTv = (TextView) findView(R.id.codeTv);
    }

    @Override
    protected void initEvents() {
    }

    /**
     * Sends the verification code; taps while a countdown runs or a request is loading are
     * ignored.
     */
    protected void initActionBar() {
        // The keyboard opens on the code field even when the tap is then ignored.
        TextTools.inputShow(this, codeEdit);
        // A visible loading view means a send is still waiting for its reply.
        if (isTimeStart || ViewUtils.isVisible(loadingView)) {
            return;
        }
        String phone = phoneEdit.getText().toString();
        if (!TextTools.isPhone(phone)) {
            DialogUtils.createOneButtonDialog(this, "请正确输入手机号");
            return;
        }
        ViewUtils.viewVisible(loadingView);
        NetRequest.getCode(this, phone, "", new CodeRequestListener());
    }

    private void startTime() {
        isTimeStart = true;
        // Reset to 60, so each countdown starts from the full count even after an earlier one.
        time = COUNT_DOWN;
        handler.postDelayed(new TimeTick(), 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message of this handler, including a
        // queued TimeTick.
        handler.removeCallbacksAndMessages(null);
    }

    private class TimeTick implements Runnable {
        @Override
        public void run() {
            // From 60, the first tick gives 59 and posts itself again. The tick that reaches 0
            // restores the label and stops posting.
            time--;
            if (time <= 0) {
                isTimeStart = false;
                TextTools.setText(codeTv, "获取验证码");
            } else {
                TextTools.setText(codeTv, time + "秒");
                handler.postDelayed(this, 1000);
            }
        }
    }

    private class CodeRequestListener implements NetRequest.RequestObjListener {

        @Override
        public void successObjListener(BaseResponse baseResponse, String url) {
            // The countdown starts only after the server confirms the send, so a failed send
            // leaves the button free to tap again.
            ViewUtils.viewGone(loadingView);
            showToast("验证码发送成功");
            startTime();
        }

        @Override
        public void errorObjListener(BaseResponse baseResponse, String errorTip, String url) {
            ViewUtils.viewGone(loadingView);
            showToast(TextTools.isEmpty(errorTip) ? "验证码发送失败" : errorTip);
        }
    }
}
