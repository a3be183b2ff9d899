package com.talvolor.android.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.CoreApplication;
import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.utils.BackgroundUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.GroupAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.model.DentistGroup;
import com.talvolor.android.view.roundedimageview.RoundedImageView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows the signed-in doctor's own group, with manager-only actions when the cached user is the
 * group master.
 */
public class MyGroupActivity extends BaseActivity {

    @ViewInject(R.id.avatarIv)
    private RoundedImageView avatarIv;
    @ViewInject(R.id.groupNameTv)
    private TextView         groupNameTv;
    @ViewInject(R.id.dentistLl)
    private LinearLayout     dentistLl;
    @ViewInject(R.id.dentistNumTv)
    private TextView         dentistNumTv;
    @ViewInject(R.id.patientLl)
    private LinearLayout     patientLl;
    @ViewInject(R.id.patientNumTv)
    private TextView         patientNumTv;
    @ViewInject(R.id.patientAddTv)
    private TextView         patientAddTv;
    @ViewInject(R.id.orderAddTv)
    private TextView         orderAddTv;
    @ViewInject(R.id.editIv)
    private ImageView        editIv;
    @ViewInject(R.id.groupChatLl)
    private LinearLayout     groupChatLl;
    @ViewInject(R.id.qrcodeLl)
    private LinearLayout     qrcodeLl;

    private DentistGroup group;

    private Dentist me;

    private boolean isManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_group);

        try {
            // A missing or unparseable "dentist_group" extra leaves group null, and the screen
            // then closes at once.
            group = JSON.parseObject(getIntent().getStringExtra("dentist_group"), DentistGroup.class);
        } catch (Exception e) {
        }

        if (group == null) {
            finish();
            return;
        }

        setText(titleTv, "医生集团");

        me = Cache.getMe();
        // Only a value of exactly 1 grants the manager role; any other value hides the "manage"
        // button.
        isManager = me.getIsGroupMaster() == 1;

        if (isManager) {
            viewVisible(titleRightTv);
            setText(titleRightTv, "管理");
        } else {
            viewGone(titleRightTv);
        }

        // The screen is filled first from the intent copy so it shows data before the network
        // reply in onResume arrives.
        BackgroundUtils.set(avatarIv, group.getGroupImg());
        setText(groupNameTv, group.getGroupName());
        setText(dentistNumTv, group.getDentistnum() + "人");
        setText(patientNumTv, group.getPatientnum() + "人");
        setText(patientAddTv, group.getNewPatientnum());
        setText(orderAddTv, group.getNewAppointnum());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The group is fetched again on every resume so counts changed on other screens show up; a
        // null reply keeps the current values.
        new GroupAPI().getGroupInfo(new ModelCallBack<DentistGroup>() {
            @Override
            public void callBack(int code, String desc, DentistGroup t) {
                if (t == null) {
                    return;
                }
                // Replacing group also changes what the QR code, chat and detail clicks pass on
                // afterwards.
                group = t;
                BackgroundUtils.set(avatarIv, group.getGroupImg());
                setText(groupNameTv, group.getGroupName());
                setText(dentistNumTv, group.getDentistnum() + "人");
                setText(patientNumTv, group.getPatientnum() + "人");
                setText(patientAddTv, group.getNewPatientnum());
                setText(orderAddTv, group.getNewAppointnum());
            }
        });
    }

    @Event(R.id.dentistLl)
    private void clickDentist(View v) {
        ActLauncher.dentistsAct(getActivity());
    }

    @Event(R.id.patientLl)
    private void clickPatient(View v) {
        ActLauncher.patientsAct(getActivity());
    }

    @Event(R.id.qrcodeLl)
    private void clickQrcode(View v) {
        ActLauncher.groupQrcodeAct(getActivity(), group);
    }

    @Event(R.id.groupChatLl)
    private void clickChat(View v) {
        // The constant 3 is passed on to the message screen together with the group id.
        ActLauncher.messageAct(getActivity(), group.getId(), 3);
    }

    @Event(R.id.groupLl)
    private void clickGroupLl(View v) {
        // Managers get no detail screen from this row; they use the title-bar button instead.
        if (!isManager) {
            ActLauncher.medicalGroupDetail(getActivity(), group.toString());
        }
    }

    @Event(R.id.titleRightTv)
    private void clickEdit(View v) {
        ActLauncher
                .webAct(getActivity(), "管理", CoreApplication.getApplication().getBaseUrl() + "/yueke/appweb/group_manager.htm" + "?x-uid=" + me.getId() + "&x-cookie=" + me.getCookie());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isResultOk(resultCode)) {
            switch (requestCode) {
                case 25:
                    // An OK result with request code 25 closes this screen too.
                    groupDetailBack(data);
                    break;
                default:
                    break;
            }
        }
    }

    private void groupDetailBack(Intent data) {
        finish();
    }
}
