/*
 * Renders a chat row announcing that a user followed by scanning. The row layout has a content
 * text and a time text, and only the content is filled: the sender's nickname in quotes, followed
 * by a fixed phrase.
 */
package com.talvolor.android.ui.chat.ctrl;

import android.view.View;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.model.ChatMesssage;
import com.talvolor.android.ui.chat.MsgActivity;
import com.torvenex.developtools.utils.TextUtils;

public class AddMessageCtrl extends MessageCtrl {
	
	public AddMessageCtrl(MsgActivity act) {
        super(act);
    }

	@Override
	public void setViewHandler(int position, ChatMesssage cm, ViewHandler vh) {
		// This expects every message of this kind to carry a sender; a null msguser would throw
		// here.
		String nickname = cm.getMsguser().getNickName();
		TextUtils.setText(vh.contentTv, "\""+nickname+"\"已扫描关注");
	}

	@Override
	public ViewHandler getViewHandler(ChatMesssage cm, View convertView) {
		ViewHandler vh = new ViewHandler();
		// The time view is looked up so the holder matches the layout, but setViewHandler leaves
		// it as the layout defines it.
		vh.contentTv = (TextView)convertView.findViewById(R.id.contentTv);
		vh.timeTv = (TextView)convertView.findViewById(R.id.timeTv);
		return vh;
	}

	@Override
	public int getLayout(ChatMesssage cm) {
		return R.layout.row_msg_add;
	}

}
