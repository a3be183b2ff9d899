/*
 * Inflates a fixed empty row layout and binds nothing to it.
 */
package com.talvolor.android.ui.chat.ctrl;

import android.view.View;

import com.talvolor.android.R;
import com.talvolor.android.model.ChatMesssage;
import com.talvolor.android.ui.chat.MsgActivity;

public class NullMessageCtrl extends MessageCtrl {

    public NullMessageCtrl(MsgActivity act) {
        super(act);
    }

    @Override
    public int getLayout(ChatMesssage cm) {
        return R.layout.row_msg_null;
    }

    @Override
    public void setViewHandler(int position, ChatMesssage cm, ViewHandler vh) {

    }

    @Override
    public ViewHandler getViewHandler(ChatMesssage cm, View convertView) {
        // With a null holder, tag_first stays null, so getView inflates this row again on every
        // bind.
        return null;
    }


}
