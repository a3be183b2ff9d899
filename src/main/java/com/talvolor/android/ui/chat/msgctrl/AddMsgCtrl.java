/*
 * Renders the "added" row in a chat list. Messages whose sender is the logged-in user with user
 * type 2 get an empty layout, and all others get a row with the text content and a time header.
 * The base getView calls getLayout, getViewHandler and setViewHandler, and all three depend on the
 * isMe override below.
 */
package com.talvolor.android.ui.chat.msgctrl;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.model.ChatMesssage;
import com.talvolor.android.utils.LoginUtils;
import com.torvenex.developtools.utils.TextUtils;

public class AddMsgCtrl extends ChatDetailCtrl {

    public AddMsgCtrl(Activity act) {
        super(act);
    }

    @Override
    public ViewHandler getViewHandler(ChatMesssage cm, View convertView) {
        ViewHandler vh = new ViewHandler();
        vh.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
        vh.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
        return vh;
    }

    @Override
    public int getLayout(ChatMesssage cm) {
        if (isMe(cm)) {
            return R.layout.row_msg_null;
        }
        return R.layout.row_msg_add;
    }

    @Override
    public void setViewHandler(int position, ChatMesssage cm, ChatDetailCtrl.ViewHandler vh) {
        if (!isMe(cm)) {
            TextUtils.setText(vh.contentTv, cm.getTxtcontent());
            setTimeTv(vh, position, cm);
        }
    }

    @Override
    protected boolean isMe(ChatMesssage msg) {
        // Starts as true, so if any lookup throws (for example, the message has no sender), the
        // message counts as the user's own and gets the empty row.
        boolean isMe = true;
        try {
            isMe = msg.getMsguser().getUserType() == 2 && msg.getMsguser().getId().equals(LoginUtils
                    .getMe().getId());
        } catch (Exception e) {

        }
        return isMe;
    }
}
