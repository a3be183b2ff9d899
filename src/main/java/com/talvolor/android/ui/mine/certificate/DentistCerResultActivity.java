/*
 * Shows the outcome of a dentist certification, chosen by the "status" and "cause" strings in the
 * starting intent: "-1" rejected with a reason, "1" fully certified, "2" certified with multi-site
 * practice still open, and "3" under review. initEvents reads the extras once and fills the title,
 * detail, picture and button for that status. onClick later reuses the stored status to decide
 * whether the submit button opens DentistCertifiedPushActivity for a new submission.
 */
package com.talvolor.android.ui.mine.certificate;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.constant.Constant;
import com.talvolor.android.utils.JumpUtils;
import com.torvenex.developtools.ViewUtils;

public class DentistCerResultActivity extends ActionActivity implements View.OnClickListener {

    /**
     * Kept from the intent so onClick can tell which statuses allow a new submission.
     */
    private String resultStatus;

    private TextView tipsTitle;
    private TextView tipsDetail;
    private TextView submitButton;
    private ImageView resultImage;

    private CheckBox protocolCheckBox;

    @Override
    protected void initViews() {
        setContentView(R.layout.doc_cer_result);
        tipsTitle = (TextView) findView(R.id.tips1);
        tipsDetail = (TextView) findView(R.id.tips2);
        submitButton = (TextView) findView(R.id.submit);
        resultImage = (ImageView) findView(R.id.doc_cer_result_image);

        protocolCheckBox = (CheckBox) findView(R.id.protocol);
    }

    @Override
    protected void initEvents() {
        resultStatus = getIntent().getStringExtra("status");
        String cause = getIntent().getStringExtra("cause");

        // Both protocol text views open the same certification protocol page in onClick.
        ViewUtils.setListenser(this, submitButton, findView(R.id.protocol_text), findView(R.id.protocol_text_tip));

        // Statuses "-1" and "2" swap the two protocol views in one order, and "1" and "3" in the
        // other. Any other value leaves the screen as the layout set it.
        switch (resultStatus) {
            case "-1":
                // 认证失败
                ViewUtils.swapView(findView(R.id.protocol_text_tip), findView(R.id.protocol_layout));

                tipsTitle.setText("您提交的资料不符合认证条件，请您重新提交。");
                // The server's reason is shown after the prefix, in red.
                tipsDetail.setText("原因：" + cause);
                tipsDetail.setTextColor(getResources().getColor(R.color.red_cd6765));
                submitButton.setText("重新认证");
                resultImage.setBackgroundResource(R.mipmap.imag_renzhengshibai);
                break;
            case "1":
                // 认证成功
                ViewUtils.swapView(findView(R.id.protocol_layout), findView(R.id.protocol_text_tip));

                tipsTitle.setText("您已完成医生认证，\n可使用平台提供的所有服务：\n*多点执业\n*参加小牙医活动\n*开通会员卡");
                // The detail text and submit button become invisible, so they keep their space but
                // take no taps; nothing is left to resubmit.
                ViewUtils.viewInvisible(tipsDetail, submitButton);

                resultImage.setBackgroundResource(R.mipmap.imag_renzhengchenggong);
                break;
            case "2":
                //认证成功，可继续多点执业认证
                ViewUtils.swapView(findView(R.id.protocol_text_tip), findView(R.id.protocol_layout));

                tipsTitle.setText("认证审核，\n您的资质可进行平台提供的包括参加小牙医活动，开通会员卡等多项服务。");
                tipsDetail.setText("如您想进行多点执业，\n请提供您完整的执业资格证书");

                resultImage.setBackgroundResource(R.mipmap.imag_renzhengchenggong);
                submitButton.setText("继续多点执业认证");
                break;
            case "3":
                // 待审核
                ViewUtils.swapView(findView(R.id.protocol_layout), findView(R.id.protocol_text_tip));
                tipsTitle.setText("您提交的认证申请正在审核中，\n我们会在3个工作日中处理完毕，\n请耐心等待，\n结果会发送到系统消息中，\n请注意查收。");
                // As with status "1", the submit button is hidden, so the user can only wait for
                // the review.
                ViewUtils.viewInvisible(tipsDetail, submitButton);
                resultImage.setBackgroundResource(R.mipmap.imag_shenhezhong);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                //认证失败和认证成功重新提交
                if (!protocolCheckBox.isChecked()) {
                    showToast("请同意服务合作协议");
                    return;
                }
                // Only a rejected ("-1") or partly certified ("2") status leads on to the
                // submission screen; any other status does nothing on submit.
                if ("-1".equals(resultStatus) || "2".equals(resultStatus))
                    startActivity(new Intent(DentistCerResultActivity.this, DentistCertifiedPushActivity.class));

                break;
            case R.id.protocol_text:
            case R.id.protocol_text_tip:
                JumpUtils.webProtocol(this, Constant.CERTIFICATION_PROTOCOL);
                break;
        }
    }
}
