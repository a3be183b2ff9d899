/*
 * Renders a chat row of linked articles. The first entry of the message's txtpic list fills the
 * header block, and each further entry becomes an inflated item row. Every block carries its entry
 * as a tag, and a tap opens that entry's url in a web page titled with its title.
 */
package com.talvolor.android.ui.chat.ctrl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.model.ChatMesssage;
import com.talvolor.android.ui.chat.MsgActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import core.utils.BackgroundUtils;

import java.util.List;

@NBSInstrumented
public class PicTextListMessageCtrl extends MessageCtrl implements View.OnClickListener{

	public PicTextListMessageCtrl(MsgActivity act) {
		super(act);
	}

	@Override
	public void setViewHandler(int position, ChatMesssage cm, ViewHandler vh) {
		// The list must hold at least one entry, because entry 0 is read without a check.
		List<ChatMesssage> cms = cm.getTxtpicList();

		TextView titleTv = (TextView)vh.picTextRl.findViewById(R.id.titleTv);
		ImageView picIv = (ImageView)vh.picTextRl.findViewById(R.id.picIv);
		act.setText(titleTv, cms.get(0).getTitle());
		BackgroundUtils.set(picIv, cms.get(0).getPicurl());

		// A recycled row still holds the items from its previous message, so they are cleared
		// before new ones are added.
		vh.picTextLl.removeAllViews();
		// onClick reads this tag back as the entry to open.
		vh.picTextRl.setTag(cms.get(0));
		vh.picTextRl.setOnClickListener(getOnClickListener());
		// Starts at 1 because entry 0 is already shown in the header; a list of three adds two
		// item rows.
		for(int i=1;i<cms.size();i++) {
			View view = inflate(R.layout.row_msg_pic_text_list_item);
			vh.picTextLl.addView(view);
			TextView titleTv1 = (TextView)view.findViewById(R.id.titleTv);
			ImageView picIv1 = (ImageView)view.findViewById(R.id.picIv);
			act.setText(titleTv1, cms.get(i).getTitle());
			BackgroundUtils.set(picIv1, cms.get(i).getPicurl());
			View itemLl = view.findViewById(R.id.itemLl);
			itemLl.setTag(cms.get(i));
			itemLl.setOnClickListener(getOnClickListener());
		}

	}

	@Override
	public ViewHandler getViewHandler(ChatMesssage cm, View convertView) {
		ViewHandler vh = new ViewHandler();
		vh.picTextLl = (LinearLayout)convertView.findViewById(R.id.picTextLl);
		vh.picTextRl = (RelativeLayout)convertView.findViewById(R.id.picTextRl);
		return vh;
	}

	@Override
	public int getLayout(ChatMesssage cm) {
		return R.layout.row_msg_pic_text_list;
	}

	private View.OnClickListener getOnClickListener() {
		return this;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.picTextRl:
			// The header and each item share one handler, and the tagged entry decides which page
			// opens.
			case R.id.itemLl:
				clickPicText((ChatMesssage)v.getTag());
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	private void clickPicText(ChatMesssage cm) {
		// The cookie and id suffix is appended as plain text, and only to the app's own pages, so
		// such a url must accept what cookieAndId() returns.
		ActLauncher.webAct(act, cm.getTitle(), ActLauncher.isAppUrl(cm.getUrl()) ? cm.getUrl()+ ActLauncher.cookieAndId() : cm.getUrl());
	}
}
