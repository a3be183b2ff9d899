/*
 * Shows the doctor group the signed-in dentist belongs to. The group is first parsed from the
 * "dentist_group" extra, and the screen closes if that fails. onResume then fetches the group
 * again each time, and the reply replaces it and redraws the counts. The stored dentist's master
 * flag decides whether the title bar shows the manage action; for other members, tapping the group
 * header opens the group detail instead. A group-chat tap creates or fetches the chat and opens
 * it, and a RESULT_OK from request code 25 closes this screen.
 */
package com.talvolor.android.ui.find.group;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.Chat;
import com.talvolor.android.ui.find.bean.DentistGroup;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.DentistResponse;

import unnamed.SessionStore;

/**
 * The dentist's own doctor group: members, patients, QR code, group chat; the master gets a
 * "manage" action (web page), others open the group detail where they can leave.
 */
public class DentistGroupInfoActivity extends ActionActivity implements View.OnClickListener, NetRequest.RequestObjListener {

    private ImageView avatarIv;
    private TextView groupNameTv;
    private LinearLayout dentistLl;
    private TextView dentistNumTv;
    private LinearLayout patientLl;
    private TextView patientNumTv;
    private TextView patientAddTv;
    private TextView orderAddTv;
    private LinearLayout groupChatLl;
    private LinearLayout qrcodeLl;
    private TextView titleRightTv;

    /**
     * Starts as the parsed extra and is replaced by each successful refresh reply.
     */
    private DentistGroup group;
    private DentistResponse me;
    /**
     * Read once in initEvents; the other screens are not checked again later.
     */
    private boolean isManager;

    @Override
    protected void initViews() {
        setContentView(R.layout.act_my_group);
        avatarIv = (ImageView) findView(R.id.avatarIv);
        groupNameTv = (TextView) findView(R.id.groupNameTv);
        dentistLl = (LinearLayout) findView(R.id.dentistLl);
        dentistNumTv = (TextView) findView(R.id.dentistNumTv);
        patientLl = (LinearLayout) findView(R.id.patientLl);
        patientNumTv = (TextView) findView(R.id.patientNumTv);
        patientAddTv = (TextView) findView(R.id.patientAddTv);
        orderAddTv = (TextView) findView(R.id.orderAddTv);
        groupChatLl = (LinearLayout) findView(R.id.groupChatLl);
        qrcodeLl = (LinearLayout) findView(R.id.qrcodeLl);
        titleRightTv = (TextView) findView(R.id.titleRightTv);
    }

    @Override
    protected void initEvents() {
        try {
            // Malformed JSON is caught here, leaving group null so that the screen finishes below.
            group = JSON.parseObject(getIntent().getStringExtra("dentist_group"), DentistGroup.class);
        } catch (Exception e) {
        }
        if (group == null) {
            finish();
            // The return keeps the rest of setup from running with a null group.
            return;
        }
        setTitle("医生集团");
        me = JSON.parseObject(SessionStore.getDentistInfo(this), DentistResponse.class);
        // Only the value 1 marks the master; any other value hides the manage action.
        isManager = me.getIsGroupMaster() == 1;
        if (isManager) {
            ViewUtils.viewVisible(titleRightTv);
            TextTools.setText(titleRightTv, "管理");
        } else {
            ViewUtils.viewGone(titleRightTv);
        }
        showGroup();
        ViewUtils.setListenser(this, dentistLl, patientLl, qrcodeLl, groupChatLl, findView(R.id.groupLl), titleRightTv);
    }

    private void showGroup() {
        GlideUtils.getInstance().loadImage(this, group.getGroupImg(), avatarIv, R.mipmap.default_avatar);
        TextTools.setText(groupNameTv, group.getGroupName());
        // The counts are strings joined with a suffix; the two "new" fields below are shown
        // without one.
        TextTools.setText(dentistNumTv, group.getDentistnum() + "人");
        TextTools.setText(patientNumTv, group.getPatientnum() + "人");
        TextTools.setText(patientAddTv, group.getNewPatientnum());
        TextTools.setText(orderAddTv, group.getNewAppointnum());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (group != null) {
            // The check skips the request when the extra did not parse.
            NetRequest.dentistGroup(this, group.getId(), this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dentistLl:
                JumpUtils.jumpGroupDentistList(this);
                break;
            case R.id.patientLl:
                JumpUtils.jumpGroupPatientList(this);
                break;
            case R.id.qrcodeLl:
                JumpUtils.jumpGroupQrcode(this, group);
                break;
            case R.id.groupChatLl:
                // The success handler opens the chat this request returns.
                NetRequest.createChat(this, group.getId(), 3, this);
                break;
            case R.id.groupLl:
                // A master's tap on the group header does nothing; the manage action is the
                // master's route.
                if (!isManager) {
                    JumpUtils.jumpDentistGroupListDetails(this, group);
                }
                break;
            case R.id.titleRightTv:
                JumpUtils.jumpDentistGroupManager(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void successObjListener(BaseResponse response, String tag) {
        if (NetRequest.CREATE_CHAT.equals(tag)) {
            // A CREATE_CHAT reply opens the chat and skips the group refresh below.
            JumpUtils.jumpToChatDetails(this, JSON.parseObject(response.returndata, Chat.class));
            return;
        }
        // Any other tag is the group refresh; a reply that parses to null keeps the group already
        // shown.
        DentistGroup t = JSON.parseObject(response.returndata, DentistGroup.class);
        if (t == null) {
            return;
        }
        group = t;
        showGroup();
    }

    @Override
    public void errorObjListener(BaseResponse response, String message, String tag) {
        // Refresh errors stay silent and the last group data remains on screen; only chat errors
        // show a toast.
        if (NetRequest.CREATE_CHAT.equals(tag)) {
            showToast(message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the group from its detail screen (25) closes this screen too.
        if (resultCode == RESULT_OK && requestCode == 25) {
            finish();
        }
    }
}
