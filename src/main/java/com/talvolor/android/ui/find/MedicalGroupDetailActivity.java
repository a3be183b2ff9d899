package com.talvolor.android.ui.find;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.utils.BackgroundUtils;
import com.bravonix.core.utils.TextUtils;
import com.talvolor.android.R;
import com.talvolor.android.api.ChatAPI;
import com.talvolor.android.api.DentistAPI;
import com.talvolor.android.api.GroupAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Chat;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.model.DentistGroup;
import com.talvolor.android.push.utils.ChatUtils;
import com.talvolor.android.ui.view.DialogView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 医生集团详情
 *
 */
public class MedicalGroupDetailActivity extends BaseActivity{

    @ViewInject(R.id.iv_doctor)
    private ImageView doctorIv;
    @ViewInject(R.id.tv_name)
    private TextView nameTv;
    @ViewInject(R.id.tv_desc)
    private TextView descTv;
    @ViewInject(R.id.tv_person_cnt)
    private TextView personCntTv;
    @ViewInject(R.id.tv_add_group)
    private TextView addGroupTv;
    @ViewInject(R.id.btn_delete)
    private Button btnDelete;

    private DentistGroup mGroup;
    private DialogView mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_medical_group_detail);
        setText(titleTv, "医生集团");
        String jsonGroup = getIntent().getStringExtra("dentist_group_detail");
        // The group arrives as a JSON string; without it no field is set and mGroup stays null, so
        // the join and exit handlers would fail.
        if (!TextUtils.isEmpty(jsonGroup)) {
            DentistGroup group = JSON.parseObject(jsonGroup, DentistGroup.class);
            initUI(group);
        }
    }

    private void initUI(DentistGroup group) {
        if (group != null) {
            this.mGroup = group;
            BackgroundUtils.set(doctorIv, group.getGroupImg());
            nameTv.setText(group.getGroupName());
            descTv.setText(group.getGroupInfo());
            personCntTv.setText("已加入医生"+group.getDentistnum()+"人");

            updateState();
        }
    }

    private void updateState() {
        Dentist me = Cache.getMe();
        // Membership is judged only by whether the cached user has any group id, not by this
        // group's id, so a member of another group also sees the exit button.
        boolean addGroup = !TextUtils.isEmpty(me.getGroupid());
        if (addGroup) {
            this.addGroupTv.setVisibility(View.GONE);
            this.btnDelete.setVisibility(View.VISIBLE);
        } else {
            addGroupTv.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
        }
    }

    @Event(R.id.tv_add_group)
    private void clickAddGroup(View v) {
        loadingShow();
        // After a successful request the cached user is reloaded so that other screens reading
        // Cache see the new state; this screen's buttons are not refreshed.
        new GroupAPI().requestAddGroup(String.valueOf(mGroup.getId()), new ModelCallBack<String>() {
            @Override
            public void callBack(int resultCode, String message, String ts) {
                loadingHidden();
                if (resultCode == 0) {
                    toast("申请成功");
                    updateDentist();
                } else{
                    toast(message);
                }
            }
        });
    }

    @Event(R.id.btn_delete)
    private void clickExitGroup(View v) {
        if (mDialog == null) {
            mDialog = new DialogView(getActivity());
        }
        // Button index 1 is "是", the confirming choice checked below.
        mDialog.setBts(new String[]{"否", "是"});
        mDialog.setTitle("提示");
        mDialog.setContent("是否退出医生集团?");
        mDialog.setButtonClickListener(new DialogView.DialogButtonClickListener() {
            @Override
            public void onClick(int position, View view) {
                mDialog.hidden();
                if (position == 1) {
                    loadingShow();
                    // The group chat, type 3, is fetched or created first so that its local copy
                    // can be deleted after leaving; if that fails the exit request is never sent.
                    new ChatAPI().getOrCreateChat(mGroup.getId(), 3, new ModelCallBack<Chat>() {
                        @Override
                        public void callBack(int resultCode, String message, final Chat t) {
                            if (resultCode == 0 && t != null) {
                                new GroupAPI().requestExitGroup(String.valueOf(mGroup.getId()), new ModelCallBack<String>() {
                                    @Override
                                    public void callBack(int resultCode, String message, String ts) {
                                        if (resultCode == 0) {
                                            // The local chat is deleted only after the server
                                            // confirms the exit, so a failed exit leaves it
                                            // intact.
                                            ChatUtils.deleteChat(t.getId());
                                            // The caller receives an OK result so it can refresh
                                            // its group state.
                                            setResultOk();
                                            finish();
                                        } else {
                                            toast(message);
                                        }
                                        loadingHidden();
                                    }
                                });
                            } else {
                                toast("数据错误，请稍候再试");
                                loadingHidden();
                            }
                        }
                    });
                }
            }
        });
        mDialog.show();
    }


    private void updateDentist() {
        loadingShow();
        new DentistAPI().getDentist(Cache.getMe().getId(), new ModelCallBack<Dentist>() {
            @Override
            public void callBack(int resultCode, String message, Dentist dentist) {
                loadingHidden();
                if (resultCode == 0) {
                    // The cached user is replaced only on success; on failure the old cached copy
                    // stays.
                    Cache.cacheMe(dentist);
                }
            }
        });
    }
}
