package com.talvolor.android.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.activity.base.BaseAdapter;
import com.bravonix.core.utils.BackgroundUtils;
import com.bravonix.core.utils.CollectionUtils;
import com.bravonix.core.utils.MobileUtils;
import com.bravonix.core.utils.ViewUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.ChatAPI;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Docadvice;
import com.talvolor.android.model.ZLContent;
import com.talvolor.android.ui.view.DialogView;
import com.talvolor.android.view.refreshlistview.RefreshListView;
import com.talvolor.android.view.roundedimageview.RoundedImageView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * Lists doctor's advice grouped by category tabs. A chosen item goes back to the caller under
 * "doc_advice", after a confirm dialog or through the review screen.
 */
public class YizhuActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lv)
    private RefreshListView lv;
    @ViewInject(R.id.itemRl)
    private RelativeLayout itemRl;
    private YizhuAdapter adapter;
    private List<Docadvice> advs;
    private DialogView dv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_yizhu);

        setText(titleTv, "医嘱");

        int screenW = MobileUtils.getScreenWidth();


        // Sizes scale from a 750-unit-wide design: for example, on a 1080px screen w = 188, the
        // gap is 17 and left = (1080-940-68)/2 = 36, which centres five tabs per row.
        int w = screenW * 131 / 750;
        int liangDivider = screenW * 12 / 750;
        int left = (screenW - w * 5 - liangDivider * 4) / 2;

        int h = screenW * 58 / 750;
        int topDivider = screenW * 17 / 750;

        List<ZLContent> zlContents = Cache.getZLContents();
        // Number of tab rows, with five tabs to a row.
        int line = CollectionUtils.size(zlContents, 5);
        int size = CollectionUtils.size(zlContents);
        for (int i = 0; i < line; i++) {
            for (int j = 0; j < 5; j++) {
                int index = i * 5 + j;
                // The last row may be partly filled, so indexes past the list size are skipped.
                if (index < size) {
                    TextView tv = new TextView(getActivity());
                    itemRl.addView(tv, w, h);
                    if (index == 0) {
                        tv.setBackgroundResource(R.drawable.bg_yizhu_item_selected);
                    } else {
                        tv.setBackgroundResource(R.drawable.bg_yizhu_item_unselected);
                    }
                    ViewUtils.setLeftTopMargin(tv, (liangDivider + w) * j + left, (topDivider + h) * i);

                    ZLContent zlContent = zlContents.get(index);

                    tv.setTextColor(Color.parseColor("#ffffff"));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tv.setGravity(Gravity.CENTER);

                    tv.setTag(zlContent);
                    // The index tag lets clickItem find the selected tab without comparing content
                    // objects.
                    tv.setTag(R.id.tag_index, index);

                    tv.setId(R.id.itemTv);
                    setText(tv, zlContent.getZlName());
                    tv.setOnClickListener(getOnClickListener());
                }
            }
        }


        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(false);
        adapter = new YizhuAdapter();
        lv.setAdapter(adapter);

        // Loads the first category at start. This fails when the cached category list is empty or
        // null.
        getList(zlContents.get(0));
    }

    private void getList(ZLContent zlContent) {
        new ChatAPI().getDocadviceList(zlContent.getZlCode(), new ModelListCallBack<Docadvice>() {
            @Override
            public void callBack(int code, String msg, List<Docadvice> ts) {
                // On failure the list that was shown before stays in place.
                if (code == 0) {
                    advs = ts;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private class YizhuAdapter extends BaseAdapter {

        @Override
        public Context getContext() {
            return YizhuActivity.this.getActivity();
        }

        @Override
        public int getCount() {
            return CollectionUtils.size(advs);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandler vh = null;
            if (convertView == null) {
                convertView = inflate(R.layout.row_yizhu);

                vh = new ViewHandler();
                vh.iconIv = (RoundedImageView) convertView.findViewById(R.id.iconIv);
                vh.yizhuLl = (LinearLayout) convertView.findViewById(R.id.yizhuLl);
                vh.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
                vh.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
                vh.viewTv = (TextView) convertView.findViewById(R.id.viewTv);

                convertView.setTag(vh);
            } else {
                vh = (ViewHandler) convertView.getTag();
            }

            final Docadvice docadvice = advs.get(position);
            BackgroundUtils.set(vh.iconIv, docadvice.getIcon());
            setText(vh.titleTv, docadvice.getTitle());
            viewGone(vh.contentTv);

            vh.yizhuLl.setTag(docadvice);
            vh.yizhuLl.setOnClickListener(getOnClickListener());

            vh.viewTv.setTag(docadvice);
            vh.viewTv.setOnClickListener(getOnClickListener());

            return convertView;
        }

        private class ViewHandler {
            public RoundedImageView iconIv;
            public LinearLayout yizhuLl;
            public TextView titleTv;
            public TextView contentTv;
            public TextView viewTv;
        }
    }

    private View.OnClickListener getOnClickListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemTv:
                clickItem(v);
                break;
            case R.id.yizhuLl:
                clickYizhu(v);
                break;
            case R.id.viewTv:
                clickView(v);
                break;
        }
    }

    private void clickView(View v) {
        Docadvice adv = (Docadvice) v.getTag();
        ActLauncher.yizhuReviewAct(getActivity(), adv);
    }

    private void clickYizhu(View v) {
        final Docadvice adv = (Docadvice) v.getTag();
        if (dv == null) {
            dv = new DialogView(getActivity());
            dv.setTitle("发送医嘱？");
            dv.setContent("");
            dv.setBts(new String[]{"取消", "发送"});
        }
        // The dialog is reused, but the listener is set again on every click so that it captures
        // the advice item currently clicked.
        dv.setButtonClickListener(new DialogView.DialogButtonClickListener() {
            @Override
            public void onClick(int position, View view) {
                switch (position) {
                    case 1:
                        Intent intent = new Intent();
                        intent.putExtra("doc_advice", adv.toString());
                        setResultOk(intent);
                        finish();
                        break;
                }
                dv.hidden();
            }
        });
        dv.show();
    }


    private void clickItem(View v) {
        ZLContent zct = (ZLContent) v.getTag();

        getList(zct);

        for (int i = 0; i < itemRl.getChildCount(); i++) {
            View childAt = itemRl.getChildAt(i);
            // Exactly one tab, the clicked one, gets the selected background. The unboxing cast
            // works because every child was given an index tag.
            if (((int) childAt.getTag(R.id.tag_index)) == ((int) v.getTag(R.id.tag_index))) {
                childAt.setBackgroundResource(R.drawable.bg_yizhu_item_selected);
            } else {
                childAt.setBackgroundResource(R.drawable.bg_yizhu_item_unselected);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean isOk = isResultOk(resultCode);
        // Request 13 is the review screen. Its advice and reminder flag are passed straight on to
        // this screen's caller.
        if (isOk && requestCode == 13) {
            Intent intent = new Intent();
            intent.putExtra("doc_advice", data.getStringExtra("doc_advice"));
            intent.putExtra("is_remind", data.getStringExtra("is_remind"));
            setResultOk(intent);
            finish();
        }
    }
}
