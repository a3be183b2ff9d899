/*
 * Shows one dentist's profile, passed in as the "dentist" intent extra, and lets the user either
 * send a friend request or edit the remark for an existing friend. initEvents reads the extra,
 * keeps its id in dentistId and fills the views through initDocDetails, which runs again whenever
 * a fresh DentistResponse arrives. successObjListener serves two requests: the add-friend reply
 * shows a toast and closes the screen, and any other reply is parsed as a DentistResponse that
 * replaces the shown one. The dentist, the remark view and the bottom layout are protected, so
 * subclasses can reach them.
 */
package com.talvolor.android.ui.contacts.dentist;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.DentistResponse;

/**
 * 医生信息的父类
 */
public class DentistDetailsActivity extends ActionActivity implements NetRequest.RequestObjListener {

    private RelativeLayout rootView;
    private ImageView avatarIv;
    private TextView nameTv;
    private TextView certificateStateTv;
    private TextView jobTv;
    private TextView hospitalTv;
    
        //添加备注
    protected TextView mTextRemark;
    protected LinearLayout mBottomLayout;
    /**
     * Replaced by every detail reply that parses. The remark click reads this field at click time,
     * so it always passes the latest id and remark.
     */
    protected DentistResponse dentist;// 医生信息
    /**
     * Set once from the intent extra and used by the add-friend and refresh requests. It is not
     * updated when dentist is replaced.
     */
    private String dentistId;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_doctor_detail_base);
        rootView = (RelativeLayout) findView(R.id.rootView);
        avatarIv = (ImageView) findView(R.id.avatarIv);
        nameTv = (TextView) findView(R.id.nameTv);
        certificateStateTv = (TextView) findView(R.id.certificateStateTv);
        jobTv = (TextView) findView(R.id.jobTv);
        hospitalTv = (TextView) findView(R.id.hospitalTv);
        mTextRemark = (TextView) findView(R.id.add_doc_remark);
        mBottomLayout = (LinearLayout) findView(R.id.doctor_detail_base_layout);
    }

    @Override
    protected void initEvents() {
        setTitle("医生详情");
        // Without a dentist in the intent, only a toast is shown. The detail fields, the dentist
        // id and the remark click stay unset.
        dentist = getExtraObject(getIntent(), "dentist", DentistResponse.class);
        if (dentist == null) {
            showToast("数据错误，请稍后再试");
        } else {
            dentistId = dentist.getId();
            initDocDetails();
            mTextRemark.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    JumpUtils.jumpAddDentistRemark(DentistDetailsActivity.this, dentist.getId(), dentist.getDentistRemark());
                }
            });
            // 加为好友
            mBottomLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The third argument is an empty string. successObjListener recognises this
                    // reply by the ADD_DENTIST_APPLY tag.
                    NetRequest.addDentistFriend(DentistDetailsActivity.this, dentistId, "", DentistDetailsActivity.this);
                }
            });
        }
    }

    private void initDocDetails() {
        // The remark entry is shown only when friendsStatus is "1", the add-friend action only
        // otherwise. The remark text is replaced only by a non-empty stored remark.
        if ("1".equals(dentist.friendsStatus)) {
            ViewUtils.swapView(mBottomLayout, mTextRemark);
            if (!TextUtils.isEmpty(dentist.getDentistRemark())) {
                mTextRemark.setText(dentist.getDentistRemark());
            }
        } else {
            ViewUtils.swapView(mTextRemark, mBottomLayout);
        }
        // 头像
        GlideUtils.getInstance().loadImage(this, dentist.getImgUrl(), avatarIv, R.mipmap.default_avatar);
        // 姓名
        TextTools.setText(nameTv, dentist.getUsername());
        // 职位
        TextTools.setText(jobTv, dentist.getTitleName());
        // 医院
        TextTools.setText(hospitalTv, dentist.getHospName());

        // A confirmStat of exactly 1 counts as certified; every other value shows the uncertified
        // tag.
        if (dentist.getConfirmStat() == 1) {// 已认证
            TextTools.setText(certificateStateTv, "已认证");
            certificateStateTv.setBackgroundResource(R.drawable.bg_my_tag_ok);
        } else {
            TextTools.setText(certificateStateTv, "未认证");
            certificateStateTv.setBackgroundResource(R.drawable.bg_my_tag_un);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled returns are ignored, so the shown remark stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 1001 is handled as the add-remark return. A fresh copy of the doctor is fetched
                // so the new remark shows.
                case 1001:
                    // 重新请求医生详情刷新
                    NetRequest.getFriendDentistInfo(this, dentistId, this);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void successObjListener(BaseResponse response, String tag) {
        if (NetRequest.ADD_DENTIST_APPLY.equals(tag)) {
            showToast("已发送好友申请");
            // The screen closes right after the toast, and its views are not refreshed.
            finish();
            return;
        }
        // Every reply other than the friend request ends up here, such as the getFriendDentistInfo
        // refresh. If parsing gives null, the current dentist and views are kept.
        DentistResponse dentist1 = JSON.parseObject(response.returndata, DentistResponse.class);
        if (dentist1 != null) {
            dentist = dentist1;
            initDocDetails();
        }
    }

    @Override
    public void errorObjListener(BaseResponse response, String errorTip, String tag) {
        // On failure the old dentist is kept and the server's message is shown.
        showToast(errorTip);
    }
}
