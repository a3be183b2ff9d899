/*
 * Renders messages that take no visible content: the empty row layout always, with an empty holder
 * and nothing bound.
 */
package com.talvolor.android.ui.chat.msgctrl;

import android.app.Activity;
import android.view.View;

import com.talvolor.android.R;
import com.talvolor.android.model.ChatMesssage;

public class NullMsgCtrl extends ChatDetailCtrl {

    public NullMsgCtrl(Activity activity) {
        super(activity);
    }

    @Override
    public void setViewHandler(int position, ChatMesssage cm, ViewHandler vh) {

        
    }

    @Override
    public ViewHandler getViewHandler(ChatMesssage cm, View convertView) {
        // The holder is left with all fields null, since setViewHandler reads none of them.
        return new ViewHandler();
    }

    @Override
    public int getLayout(ChatMesssage cm) {
        return R.layout.row_msg_null;
    }
}
