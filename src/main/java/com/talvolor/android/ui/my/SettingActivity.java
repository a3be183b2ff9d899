package com.talvolor.android.ui.my;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.utils.TextUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.cache.CacheDir;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.ui.view.DialogView;
import com.talvolor.android.utils.LoginUtils;

import org.xutils.common.util.IOUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.bindPhoneTv)
    private TextView bindPhoneTv;

    private Dentist me;

    private DialogView dv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_my_settings);
        setText(titleTv, "设置");
    }

    /**
     * Read on every resume because binding status can change on screens opened from here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        me = Cache.getMe();
        // User type 1 never sees the binding prompt. Others are asked to bind the phone first,
        // then WeChat; the prompt disappears once both are set.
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
    }

    @Event(R.id.safeRl)
    private void clickSafe(View v) {
        ActLauncher.securityAct(getActivity());
    }

    @Event(R.id.msgNoticeRl)
    private void clickMsgNotice(View v) {
        ActLauncher.settingNoticeAct(getActivity());
    }

    @Event(R.id.clearRl)
    private void clickClear(View v) {
        // Deletes only the image cache directory; the toast shows without checking the result.
        IOUtil.deleteFileOrDir(CacheDir.getImageDir());
        toast("已清理");
    }

    @Event(R.id.logoutRl)
    private void clickLogout(View v) {
        if (null == dv) {
            dv = new DialogView(getActivity());
            dv.setTitle("提示");
            dv.setContent("是否要退出登录?");
            dv.setBts(new String[]{"是", "否"});
            dv.setButtonClickListener(new DialogView.DialogButtonClickListener() {
                @Override
                public void onClick(int position, View v) {
                    // Only position 0 ("yes") logs out; any button closes the dialog.
                    switch (position) {
                        case 0:
                            LoginUtils.logout(getActivity());
                            break;
                    }
                    dv.hidden();
                }
            });
        }
        dv.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open logout dialog instead of leaving the screen.
        if (isKeyCodeBack(keyCode) && null != dv && dv.isShow()) {
            dv.hidden();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
