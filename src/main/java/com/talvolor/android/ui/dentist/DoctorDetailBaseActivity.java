package com.talvolor.android.ui.dentist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.DentistFriendsAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.model.Dentist;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import core.activity.base.BaseActivity;
import core.utils.ActUtils;
import core.utils.BackgroundUtils;

import renravik.viewtools.ViewUtils;

import org.xutils.view.annotation.ViewInject;

/**
 * 医生信息的父类
 */
public abstract class DoctorDetailBaseActivity extends BaseActivity {

    @ViewInject(R.id.rootView)
    private RelativeLayout rootView;
    @ViewInject(R.id.avatarIv)
    private ImageView avatarIv;
    @ViewInject(R.id.nameTv)
    private TextView nameTv;
    @ViewInject(R.id.certificateStateTv)
    private TextView certificateStateTv;
    @ViewInject(R.id.jobTv)
    private TextView jobTv;
    @ViewInject(R.id.hospitalTv)
    private TextView hospitalTv;
    
        //添加备注
    @ViewInject(R.id.add_doc_remark)
    protected TextView mTextRemark;
    @ViewInject(R.id.doctor_detail_base_layout)
    protected LinearLayout mBottomLayout;
    protected Dentist dentist;// 医生信息
    private String dentistId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_detail_base);
        setText(titleTv, "医生详情");
        // Without a dentist in the intent, only a toast is shown. The detail fields, the dentist
        // id and the remark click stay unset.
        dentist = getIntentT("dentist", Dentist.class);
        if (dentist == null) {
            toast("数据错误，请稍后再试");
        } else {
            dentistId = dentist.getId();
            initDocDetails();
            mTextRemark.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    ActLauncher.jumpToAddDocRemark(DoctorDetailBaseActivity.this, dentist.getId());
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    private void initDocDetails() {
        // The remark entry is shown only when friendsStatus is "1". Its text is replaced only by a
        // non-empty stored remark.
        if ("1".equals(dentist.friendsStatus)) {
            ViewUtils.viewVisible(mTextRemark);
            if (!TextUtils.isEmpty(dentist.getDentistRemark())) {
                mTextRemark.setText(dentist.getDentistRemark());
            }
        } else {
            ViewUtils.viewGone(mTextRemark);
        }
        // 头像
        BackgroundUtils.set(avatarIv, dentist.getImgUrl());
        // 姓名
        setText(nameTv, dentist.getUsername());
        // 职位
        setText(jobTv, dentist.getTitleName());
        // 医院
        setText(hospitalTv, dentist.getHospName());

        // A confirmStat of exactly 1 counts as certified; every other value shows the uncertified
        // tag.
        if (dentist.getConfirmStat() == 1) {// 已认证
            setText(certificateStateTv, "已认证");
            certificateStateTv.setBackgroundResource(R.drawable.bg_my_tag_ok);
        } else {
            setText(certificateStateTv, "未认证");
            certificateStateTv.setBackgroundResource(R.drawable.bg_my_tag_un);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 1001 is handled as the add-remark return. A fresh copy of the doctor is fetched
                // so the new remark shows.
                case 1001:
                    // 重新请求医生详情刷新
                    new DentistFriendsAPI(this).getDentist(dentistId, new ModelCallBack<Dentist>() {
                        @Override
                        public void callBack(int code, String desc, Dentist dentist1) {
                            // On failure the old dentist is kept and the server's message is
                            // shown.
                            if (code == 0 && dentist1 != null) {
                                dentist = dentist1;
                                initDocDetails();
                            } else {
                                ActUtils.toast(DoctorDetailBaseActivity.this, desc);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }
    
}
