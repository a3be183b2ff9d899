package com.talvolor.android.ui.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.utils.BackgroundUtils;
import com.bravonix.core.utils.TextUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.DentistAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.model.Department;
import com.talvolor.android.model.Title;
import com.talvolor.android.ui.view.TakePicView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Profile editing screen for the card: avatar, name, hospital, department and title. Each field
 * opens another screen and updates its label from the result.
 */
public class CardEditActivity extends BaseActivity {

    @ViewInject(R.id.avatarIv)
    private ImageView avatarIv;
    @ViewInject(R.id.nameTv)
    private TextView nameTv;
    @ViewInject(R.id.hospitalTv)
    private TextView hospitalTv;
    @ViewInject(R.id.departTv)
    private TextView departTv;
    @ViewInject(R.id.zhichengTv)
    private TextView zhichengTv;

    private TakePicView takePicView;
    private Dentist me;
    private String imageUrl; // 当前选择的图片网络Url

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_card_edit);
        setText(titleTv, "名片资料");

        viewVisible(titleRightTv);
        setText(titleRightTv, "保存");

        me = Cache.getMe();
        BackgroundUtils.set(avatarIv, me.getImgUrl());
        setText(nameTv, getStringFormat(me.getUsername()));
        setText(hospitalTv, getStringFormat(me.getHospName()));
        setText(departTv, getStringFormat(me.getDeptName()));
        setText(zhichengTv, getStringFormat(me.getTitleName()));
    }

    /**
     * Shows an empty label instead of a missing value.
     */
    private String getStringFormat(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    @Event(R.id.avatarRl)
    private void clickAvatar(View view) {
        // Ignores taps while an avatar upload is in progress.
        if (isLoadingShow()) {
            return;
        }
        if (takePicView == null) {
            takePicView = new TakePicView(getActivity());
        }
        takePicView.show();
    }

    @Event(R.id.nameRl)
    private void clickName(View view) {
        ActLauncher.editInfoAct(getActivity(), 0, me.getUsername());
    }

    @Event(R.id.hospitalRl)
    private void clickHospital(View view) {
        ActLauncher.selectHospitalAct(getActivity());
    }

    @Event(R.id.departmentRl)
    private void clickDepartment(View v) {
        ActLauncher.editItemAct(getActivity(), 0);
    }

    @Event(R.id.professionRl)
    private void clickProfession(View v) {
        ActLauncher.editItemAct(getActivity(), 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request codes: 3 edit-info result, 4 item picker, 0 gallery, 1 camera, 2 crop, 21
            // hospital picker. The "type" extra picks which field changed; -1 when absent matches
            // no case.
            if (requestCode == 3) {// 个人信息页面修改
                if (data == null)
                    return;
                int type = data.getIntExtra("type", -1);
                switch (type) {
                    case 0:
                        changeName(data);
                        break;
                }
            } else if (requestCode == 4) {
                if (data == null)
                    return;
                int type = data.getIntExtra("type", -1);
                switch (type) {
                    case 0:
                        changeDepartment(data);
                        break;
                    case 1:
                        changeTitle(data);
                        break;
                }
            } else if (requestCode == 0) {
                getPhotoData(requestCode, data);
            } else if (requestCode == 1) {
                getCameraData(requestCode, data);
            } else if (requestCode == 2) { // 裁剪功能
                getClipData(data);
            } else if (requestCode == 21) {// 选择医院返回
                // The hospital choice is read back from the cache, not from the intent.
                me = Cache.getMe();
                setText(hospitalTv, getStringFormat(me.getHospName()));
            }
        }
    }

    /**
     * Only the label changes; malformed JSON is swallowed and the old text stays.
     */
    private void changeDepartment(Intent data) {
        try {
            Department dept = JSON.parseObject(data.getStringExtra("content"), Department.class);
            if (dept != null) {
                setText(departTv, dept.getDeptName());
            }
        } catch (Exception e) {
        }
    }

    private void changeTitle(Intent data) {
        try {
            Title title = JSON.parseObject(data.getStringExtra("content"), Title.class);
            if (title != null) {
                setText(zhichengTv, title.getTitle());
            }
        } catch (Exception e) {
        }
    }

    private void changeName(Intent data) {
        String name = data.getStringExtra("content");

        // A blank name leaves the current label unchanged.
        if (TextUtils.isNotBlank(name)) {
            setText(nameTv, name);
        }
    }


    /**
     * Uploads the cropped image; the avatar and cached profile are updated only when code is 0 and
     * a profile comes back, otherwise the server's message is shown.
     */
    private void getClipData(final Intent data) {
        imageUrl = data.getStringExtra("url"); // 图片URL
        loadingShow();
        new DentistAPI().setAvatar(imageUrl, new ModelCallBack<Dentist>() {
            @Override
            public void callBack(int code, String desc, Dentist me) {
                if (code == 0 && me != null) {
                    BackgroundUtils.set(avatarIv, imageUrl);
                    Cache.cacheMe(me);
                } else {
                    toast(desc);
                }
                loadingHidden();
            }
        });
    }

    private void getCameraData(int requestCode, Intent data) {
        // takePicView was created before the picker was launched, so it is non-null when these
        // results arrive in the same activity instance.
        String url = takePicView.getImageUrl(requestCode, data);
        ActLauncher.clipPhotoAct(getActivity(), url);
    }

    private void getPhotoData(int requestCode, Intent data) {
        String url = takePicView.getImageUrl(requestCode, data);
        ActLauncher.clipPhotoAct(getActivity(), url);
    }


    /**
     * Fields are already sent or cached by their own screens, so saving just closes this one.
     */
    @Event(R.id.titleRightTv)
    private void clickSave(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isKeyCodeBack(keyCode)) {
            if (takePicView != null && takePicView.isShow()) {
                takePicView.hidden();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
