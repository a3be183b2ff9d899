/*
 * Collects feedback text under a weighted length cap and submits it together with a contact value.
 * initViews binds the three views that initEvents then sets up: the title-bar right button becomes
 * the submit control routed to onClick, the counter starts at zero, a watcher enforces MAX_COUNT
 * through getTextCount, and the contact field is prefilled from SessionStore.getMobile. onClick
 * shows loadingView and calls NetRequest.submitFeedback with this activity as listener, and
 * successObjListener or errorObjListener hides the loading view again.
 */
package com.talvolor.android.ui.mine;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

import unnamed.SessionStore;


public class FeedbackActivity extends ActionActivity implements View.OnClickListener, NetRequest.RequestObjListener {
    private EditText contentEt;

    private TextView countTv;

    private EditText qqEt;

    /**
     * Counted in getTextCount units, so it allows up to 20 multi-byte characters or 40 single-byte
     * ones.
     */
    private int MAX_COUNT = 20;

    @Override
    protected void initViews() {
        setContentView(R.layout.act_my_feedback);
        contentEt = (EditText) findView(R.id.et_content);
        countTv = (TextView) findView(R.id.tv_max_count);
        qqEt = (EditText) findView(R.id.qqEt);
    }

    @Override
    protected void initEvents() {
        setTitle("意见反馈");
        TextView titleRightTv = (TextView) findView(R.id.tv_title_right);
        TextTools.setText(titleRightTv, "提交");
        ViewUtils.viewVisible(titleRightTv);
        ViewUtils.setListenser(this, titleRightTv);

        TextTools.setText(countTv, "0/" + MAX_COUNT);

        contentEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                float textCount = getTextCount(content);
                // Over the limit, the span just inserted at [start, start + count) is cut out and
                // the cursor is put where it began; setText fires this watcher again with the
                // shorter text, and that call's else branch refreshes the counter.
                if (textCount > MAX_COUNT) {
                    CharSequence s1 = s.subSequence(0, start);
                    CharSequence s3 = s.subSequence(start + count, s.length());
                    contentEt.setText(s1.toString() + s3.toString());
                    contentEt.setSelection(s1.length());
                } else {
                    // The cast drops a half unit, so 3.5 shows as 3.
                    TextTools.setText(countTv, ((int) textCount) + "/" + MAX_COUNT);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        TextTools.setText(qqEt, SessionStore.getMobile(this));
    }

    // Multi-byte characters count as one, single-byte characters as half.
    public static float getTextCount(String text) {
        // With Android's UTF-8 default charset a CJK character takes 3 bytes, 2 more than its
        // length, and the integer division runs before the value becomes a float; for "中a" this
        // gives (4 - 2) / 2 = 1, then 1 + (2 - 1) / 2 = 1.5.
        float chineseCount = (text.getBytes().length - text.length()) / 2;
        return chineseCount + (text.length() - chineseCount) / 2;
    }

    @Override
    public void onClick(View view) {
        // Only the title-right button is registered here, so every call is a submit; an empty
        // contact value is still sent.
        TextTools.inputHidden(this, contentEt);
        String content = contentEt.getText().toString();
        if (TextTools.isEmpty(content)) {
            showToast("请填写您的意见");
            return;
        }
        String qq = qqEt.getText().toString();
        ViewUtils.viewVisible(loadingView);
        NetRequest.submitFeedback(this, content, qq, this);

    }

    @Override
    public void successObjListener(BaseResponse response, String tag) {
        ViewUtils.viewGone(loadingView);
        showToast("您的意见已经提交成功");
        finish();
    }

    @Override
    public void errorObjListener(BaseResponse response, String desc, String tag) {
        ViewUtils.viewGone(loadingView);
        showToast("提交失败:" + desc);
    }
}
