/*
 * Shows a chat message that carries a list of picture-and-text entries. The first entry fills a
 * fixed header, and each later entry is inflated as an extra row inside a container. getLayout and
 * getViewHandler supply the row layout and the two views to look up, and setViewHandler binds the
 * data to them. A tap on the header or on a row reads the entry back from the view's tag and opens
 * its link in a web screen.
 */
package com.talvolor.android.ui.chat.msgctrl;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.model.ChatMesssage;

import core.utils.BackgroundUtils;

import java.util.List;

public class PicTextListMsgCtrl extends ChatDetailCtrl implements View.OnClickListener{

    public PicTextListMsgCtrl(Activity act) {
        super(act);
    }

    @Override
    public void setViewHandler(int position, ChatMesssage cm, ViewHandler vh) {
        // 第一张图
        List<ChatMesssage> cms = cm.getTxtpicList();
        TextView titleTv = (TextView) vh.picTextRl.findViewById(R.id.titleTv);
        ImageView picIv = (ImageView) vh.picTextRl.findViewById(R.id.picIv);
        act.setText(titleTv, cms.get(0).getTitle());
        BackgroundUtils.set(picIv, cms.get(0).getPicurl());
        // A tap on the picture itself runs this listener and shows a toast, so it does not open
        // the header's link.
        picIv.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         Toast.makeText(act, "图文展示", Toast
                                                 .LENGTH_LONG)
                                                 .show();
                                     }
                                 });
        // The container is cleared first so that rows from an earlier bind of this view do not
        // pile up.
        vh.picTextLl.removeAllViews();
        // The entry is kept as the tag so that onClick can recover it without needing a position.
        vh.picTextRl.setTag(cms.get(0));
        vh.picTextRl.setOnClickListener(getOnClickListener());
        // The loop starts at 1 because entry 0 is already in the header, so a list of three
        // entries adds two rows.
        for (int i = 1; i < cms.size(); i++) {// 添加其它图
            View inflate = inflate(R.layout.row_msg_pic_text_list_item);
            vh.picTextLl.addView(inflate);
            TextView titleTv1 = (TextView) inflate.findViewById(R.id.titleTv);
            ImageView picIv1 = (ImageView) inflate.findViewById(R.id.picIv);
            act.setText(titleTv1, cms.get(i).getTitle());
            BackgroundUtils.set(picIv1, cms.get(i).getPicurl());
            View itemLl = inflate.findViewById(R.id.itemLl);
            itemLl.setTag(cms.get(i));
            itemLl.setOnClickListener(getOnClickListener());
        }
    }

    @Override
    public ViewHandler getViewHandler(ChatMesssage cm, View convertView) {
        ViewHandler vh = new ViewHandler();
        vh.picTextLl = (LinearLayout) convertView.findViewById(R.id.picTextLl);
        vh.picTextRl = (RelativeLayout) convertView.findViewById(R.id.picTextRl);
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
    public void onClick(View view) {
        // The header and the rows both lead to clickPicText, and views with any other id are
        // ignored.
        switch (view.getId()) {
            case R.id.picTextRl:
            case R.id.itemLl:
                clickPicText((ChatMesssage) view.getTag());
                break;
        }
    }

    private void clickPicText(ChatMesssage cm) {
        // Only app URLs get cookieAndId() appended to them; all other URLs are opened unchanged.
        ActLauncher.webAct(act, cm.getTitle(), ActLauncher.isAppUrl(cm.getUrl()) ? cm.getUrl() + ActLauncher.cookieAndId() : cm.getUrl());
    }
}
