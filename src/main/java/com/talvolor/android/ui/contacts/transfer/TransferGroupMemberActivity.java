/*
 * Loads the members of the chat named by the "chatId" extra and fills five member rows: sending
 * dentist and assistant, receiving dentist and assistant, and patient. initEvents shows the
 * loading view and sends the request. successObjListener parses the reply, wires the
 * transfer-record entry and fills each row through showMember, while errorObjListener only hides
 * the loading view and shows the message.
 */
package com.talvolor.android.ui.contacts.transfer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.appoint.GroupInfoResponse;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.TextTools;

/**
 * Members of a transfer chat: the sending and the receiving dentist with their assistants, and the
 * patient; the record entry opens the patient's transfer history with these dentists.
 */
public class TransferGroupMemberActivity extends ActionActivity implements NetRequest.RequestObjListener {

    @Override
    protected void initViews() {
        setContentView(R.layout.transfer_group_member);
    }

    @Override
    protected void initEvents() {
        ViewUtils.viewVisible(loadingView);
        NetRequest.getChatMember(this, getIntent().getStringExtra("chatId"), this);
    }

    /**
     * The three ids name one row's avatar, name view and enclosing layout. An empty name hides the
     * whole layout, so a missing assistant leaves no blank row. Otherwise the avatar loads from
     * url, with default_avatar as the placeholder.
     */
    private void showMember(int avatarId, int nameId, int layoutId, String url, String name) {
        if (TextTools.isEmpty(name)) {
            ViewUtils.viewGone(findView(layoutId));
            return;
        }
        ViewUtils.viewVisible(findView(layoutId));
        GlideUtils.getInstance().loadImage(this, url, (ImageView) findView(avatarId), R.mipmap.default_avatar);
        TextTools.setText((TextView) findView(nameId), name);
    }

    @Override
    public void successObjListener(BaseResponse response, String tag) {
        ViewUtils.viewGone(loadingView);
        // When parsing yields null, the page stays without a record click handler and the member
        // rows remain unfilled.
        final GroupInfoResponse info = JSON.parseObject(response.returndata, GroupInfoResponse.class);
        if (info == null) {
            return;
        }
        // The listener captures info, so the record entry only responds after a successful load.
        findView(R.id.transfer_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.jumpTransferRecord(TransferGroupMemberActivity.this, info.getPatientId(), info.getFromDentistId(), info.getFromDentistId(), info.getToDentistId());
            }
        });
        showMember(R.id.transfer_details_from_dentist_image, R.id.transfer_details_from_dentist_name, R.id.transfer_member_from_layout, info.getFromDentistUrl(), info.getFromDentistName());
        showMember(R.id.fromAssistant_avatar, R.id.fromAssistant_name, R.id.fromAssistant_layout, info.getFromAssistantUrl(), info.getFromAssistantName());
        showMember(R.id.transfer_details_to_dentist_image, R.id.transfer_details_to_dentist_name, R.id.transfer_member_to_layout, info.getToDentistUrl(), info.getToDentistName());
        showMember(R.id.toAssistant_avatar, R.id.toAssistant_name, R.id.toAssistant_layout, info.getToAssistantUrl(), info.getToAssistantName());
        showMember(R.id.transfer_details_patient_image, R.id.transfer_details_patient_name, R.id.transfer_member_patient_layout, info.getPatientUrl(), info.getPatientName());
    }

    @Override
    public void errorObjListener(BaseResponse response, String errorTip, String tag) {
        // On failure no row is filled and the record entry has no listener.
        ViewUtils.viewGone(loadingView);
        showToast(errorTip);
    }
}
