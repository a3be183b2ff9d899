/*
 * Shows the signed-in dentist's profile page and sends each row to another screen. Whenever the
 * fragment resumes or becomes visible again, it fetches the dentist for the logged-in id and
 * caches the result through LoginUtils. updateInfo then redraws the avatar, name, hospital, id,
 * job line, binding prompt and verification badge from that cache. Click handlers bound with
 * xUtils @Event each open one screen through ActLauncher.
 */
package com.talvolor.android.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.DentistAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.utils.LoginUtils;
import com.torvenex.developtools.utils.TextUtils;

import core.activity.base.BaseFragment;
import core.utils.BackgroundUtils;

import renravik.viewtools.ViewUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MyFragment extends BaseFragment {
    /**
     * These fields are filled by xUtils view injection from the views with the given ids.
     */
    @ViewInject(R.id.accountLl) private LinearLayout accountLl;
    @ViewInject(R.id.avatarIv) private ImageView avatarIv;
    @ViewInject(R.id.tv_my_name) private TextView nameTv;
    @ViewInject(R.id.tv_my_hospital) private TextView hospitalTv;
    @ViewInject(R.id.tv_yueke_num) private TextView yuekeNum;
    @ViewInject(R.id.tv_my_jobtitle) private TextView jobTv;
    @ViewInject(R.id.tv_bind_phone) private TextView bindPhoneTv;
    @ViewInject(R.id.tv_certificate_state) private TextView confirmStateTv;
    @ViewInject(R.id.titleRightTv) private TextView titleRightTv;

    /**
     * Holds the profile last read back from LoginUtils in updateInfo. It is null until the first
     * successful fetch, because updateInfo runs only after one.
     */
    private Dentist me;

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_my;
    }

    @Override
    protected void dealView(View v) {
        super.dealView(v);
        setText(titleTv, "我的");
        ViewUtils.swapView(backLl, accountLl);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both onResume and onHiddenChanged refresh the profile. A fragment that is hidden and
        // shown again does not get onResume, so either path alone would miss some returns to this
        // page.
        getDentist();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getDentist();
        }
    }

    /**
     * 获取牙医信息
     */
    private void getDentist() {
        // No request is sent when there is no activity or it is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        new DentistAPI(getActivity()).getDentist(LoginUtils.getMeId(), new ModelCallBack<Dentist>() {
            @Override
            public void callBack(int code, String desc, Dentist dentist) {
                // The loading indicator is hidden before any check, so it never stays up after a
                // failure or a closed activity.
                loadingHidden();
                // The activity is checked again because the response arrives asynchronously,
                // possibly after the user has left the screen.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // On a non-zero code or a null dentist, nothing is cached and the views keep their
                // previous values.
                if (code != 0 || dentist == null) {
                    return;
                }
                // The dentist is cached first because updateInfo reads its data back from the
                // cache rather than from this parameter.
                LoginUtils.cacheMe(dentist);
                updateInfo();
            }
        });
    }

    /**
     * 更新信息到UI
     */
    private void updateInfo() {
        me = LoginUtils.getMe();
        BackgroundUtils.set(avatarIv, me.getImgUrl());
        setText(nameTv, me.getUsername());
        setText(hospitalTv, me.getHospName());
        setText(yuekeNum, me.getId());
        // The job line is "department/title" when the department is not blank, otherwise just the
        // title. For example, "Orthodontics" and "Chief" give "Orthodontics/Chief", and a blank
        // department gives "Chief".
        String job = "";
        if (TextUtils.isNotBlank(me.getDeptName())) {
            job+=me.getDeptName()+"/";
        }
        job+=me.getTitleName();
        setText(jobTv, job);
        // User type 1 never sees the binding prompt. Other accounts see the phone-binding label
        // while the mobile is empty, then the second binding label while the unionid is empty, and
        // no prompt once both are set.
        if (me.getUserType() == 1) {
            viewGone(bindPhoneTv);
        } else {
            if (TextUtils.isEmpty(me.getMobile())) {
                viewVisible(bindPhoneTv);
                setText(bindPhoneTv, "手机号绑定");
            } else if (TextUtils.isEmpty(me.getUnionid())) {
                viewVisible(bindPhoneTv);
                setText(bindPhoneTv, "微信绑定");
            } else {
                viewGone(bindPhoneTv);
            }
        }
        // Only confirmStat 1 counts as verified. Every other value shows the unverified label and
        // background.
        if (me.getConfirmStat() == 1) {
            setText(confirmStateTv, "已认证");
            confirmStateTv.setBackgroundResource(R.drawable.bg_my_tag_ok);
        } else {
            setText(confirmStateTv, "未认证");
            confirmStateTv.setBackgroundResource(R.drawable.bg_my_tag_un);
        }
    }

    @Event(R.id.accountLl)
    private void clickPersonalInfo(View v) {
        ActLauncher.personalInfoAct(getActivity());
    }

    @Event(R.id.tv_yueke_num)
    private void clickYuekeNum(View v) {
        ActLauncher.yuekeNumAct(getActivity());
    }

    @Event(R.id.layCertificate)
    private void clickDoctorCertificate(View v) {
        ActLauncher.doctorVerifyAct(getActivity());
    }

    @Event(R.id.shareReferree)
    private void clickRecommend(View v) {
        ActLauncher.shareToDentistAct(getActivity());
    }

    @Event(R.id.laySetting)
    private void clickSetting(View v) {
        ActLauncher.settingAct(getActivity());
    }

    @Event(R.id.layFeedback)
    private void clickFeedback(View v) {
        ActLauncher.feedbackAct(getActivity());
    }

    @Event(R.id.layAbout)
    private void clickAbout(View v) {
        ActLauncher.aboutAct(getActivity());
    }

    @Event(R.id.layCard)
    private void clickCard(View v) {
        ActLauncher.cardAct(getActivity());
    }

    /**我的账户点击跳转到账户资金页面*/
    @Event(R.id.tv_bankcard)
    private void clickAccount(View v) {
        // The account row opens the dentist fund screen.
        ActLauncher.dentistFundWebAct(getActivity());
    }

}
