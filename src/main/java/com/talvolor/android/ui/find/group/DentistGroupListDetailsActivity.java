/*
 * Shows one doctor group and lets the dentist join it or leave it. Which button shows depends on
 * the stored dentist's group id: no group offers join, the same group offers leave, and another
 * group offers neither. Joining sends the application and then refreshes the stored dentist info.
 * Leaving runs as a chain after the confirm dialog: fetch the group chat, exit the group, delete
 * that chat locally, return RESULT_OK and finish. All replies share successObjListener and are
 * told apart by tag.
 */
package com.talvolor.android.ui.find.group;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.Chat;
import com.talvolor.android.ui.chat.push.utils.ChatUtils;
import com.talvolor.android.ui.find.bean.DentistGroup;
import com.talvolor.android.utils.DialogUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.view.CustomDialog;

import renravik.cacheutils.bean.DentistResponse;

import unnamed.SessionStore;

/**
 * Detail of a doctor group: join it, or leave the group one belongs to (its chat is deleted and
 * the caller gets RESULT_OK).
 */
public class DentistGroupListDetailsActivity extends ActionActivity implements View.OnClickListener, CustomDialog.dialogListener, NetRequest.RequestObjListener {

    private ImageView doctorIv;
    private TextView nameTv;
    private TextView descTv;
    private TextView personCntTv;
    private TextView addGroupTv;
    private Button btnDelete;

    /**
     * Set only by initUI, from the "dentist_group" extra; the click handlers use its id.
     */
    private DentistGroup mGroup;
    private Chat groupChat;

    @Override
    protected void initViews() {
        setContentView(R.layout.act_medical_group_detail);
        doctorIv = (ImageView) findView(R.id.iv_doctor);
        nameTv = (TextView) findView(R.id.tv_name);
        descTv = (TextView) findView(R.id.tv_desc);
        personCntTv = (TextView) findView(R.id.tv_person_cnt);
        addGroupTv = (TextView) findView(R.id.tv_add_group);
        btnDelete = (Button) findView(R.id.btn_delete);
    }

    @Override
    protected void initEvents() {
        setTitle("医生集团");
        String jsonGroup = getIntent().getStringExtra("dentist_group");
        // An empty extra leaves every field blank and both buttons at their layout defaults.
        if (!TextUtils.isEmpty(jsonGroup)) {
            DentistGroup group = JSON.parseObject(jsonGroup, DentistGroup.class);
            initUI(group);
        }
        ViewUtils.setListenser(this, addGroupTv, btnDelete);
    }

    private void initUI(DentistGroup group) {
        if (group != null) {
            this.mGroup = group;
            GlideUtils.getInstance().loadImage(this, group.getGroupImg(), doctorIv, R.mipmap.default_avatar);
            nameTv.setText(group.getGroupName());
            descTv.setText(group.getGroupInfo());
            personCntTv.setText("已加入医生" + group.getDentistnum() + "人");
            updateState();
        }
    }

    private void updateState() {
        DentistResponse me = JSON.parseObject(SessionStore.getDentistInfo(this), DentistResponse.class);
        // A dentist with a group id is already in a group: leaving is offered only for that group.
        boolean inGroup = !TextUtils.isEmpty(me.getGroupid());
        // Example: stored group "12" and this group "12" shows leave; stored "7" hides both
        // buttons; no stored group shows join.
        boolean addGroup = inGroup && String.valueOf(mGroup.getId()).equals(me.getGroupid());
        if (addGroup) {
            this.addGroupTv.setVisibility(View.GONE);
            this.btnDelete.setVisibility(View.VISIBLE);
        } else {
            addGroupTv.setVisibility(inGroup ? View.GONE : View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add_group) {
            ViewUtils.viewVisible(loadingView);
            NetRequest.applyAddGroup(this, String.valueOf(mGroup.getId()), this);
        } else {
            // Only btnDelete reaches this branch, so it asks to confirm leaving.
            DialogUtils.createTwoButtonDialog(this, "提示", "是否退出医生集团?", "否", "是", this);
        }
    }

    /**
     * Answering no closes the dialog and changes nothing.
     */
    @Override
    public void leftListener() {
    }

    @Override
    public void rightListener() {
        ViewUtils.viewVisible(loadingView);
        // The chat is fetched before leaving so that its id is known when the local chat is
        // deleted after the exit.
        NetRequest.createChat(this, mGroup.getId(), 3, this);
    }

    @Override
    public void successObjListener(BaseResponse response, String tag) {
        if (NetRequest.APPLY_ADD_GROUP.equals(tag)) {
            showToast("申请成功");
            // The stored dentist is fetched again so the group id is current.
            NetRequest.getDentistInfo(this, SessionStore.getId(this), this);
        } else if (NetRequest.CREATE_CHAT.equals(tag)) {
            groupChat = JSON.parseObject(response.returndata, Chat.class);
            if (groupChat != null) {
                // Leaving continues only once the chat is known; a reply that parses to null stops
                // here with a toast.
                NetRequest.exitGroup(this, String.valueOf(mGroup.getId()), this);
            } else {
                ViewUtils.viewGone(loadingView);
                showToast("数据错误，请稍候再试");
            }
        } else if (NetRequest.DENTIST_EXIT_GROUP.equals(tag)) {
            ViewUtils.viewGone(loadingView);
            // groupChat is the chat kept from the CREATE_CHAT step of the same chain.
            ChatUtils.deleteChat(groupChat.getId());
            // The caller's onActivityResult receives RESULT_OK.
            setResult(RESULT_OK);
            finish();
        } else {
            ViewUtils.viewGone(loadingView);
            // The dentist info reply after joining is stored so later screens see the new group
            // id.
            SessionStore.saveDentistInfo(this, response.returndata);
        }
    }

    @Override
    public void errorObjListener(BaseResponse response, String message, String tag) {
        ViewUtils.viewGone(loadingView);
        if (NetRequest.CREATE_CHAT.equals(tag)) {
            // A failed chat fetch shows a fixed message instead of the server's text, and leaving
            // stops there.
            showToast("数据错误，请稍候再试");
        } else {
            showToast(message);
        }
    }
}
