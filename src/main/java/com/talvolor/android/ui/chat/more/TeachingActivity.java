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
import com.bravonix.core.utils.CollectionUtils;
import com.bravonix.core.utils.MobileUtils;
import com.bravonix.core.utils.ViewUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.ChatAPI;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Docknow;
import com.talvolor.android.model.ZLContent;
import com.talvolor.android.ui.view.DialogView;
import com.talvolor.android.view.refreshlistview.RefreshListView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 患教知识库
 */
public class KnowActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.itemRl)
    private RelativeLayout itemRl;
    @ViewInject(R.id.lv)
    private RefreshListView lv;
    private KnowAdapter adapter;
    private List<Docknow> docKnows;
    private DialogView dv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_yizhu);

        setText(titleTv, "患教知识");

        // All sizes scale from a 750-unit design width; at width 750 items are 131x58 with 12 and
        // 17 gaps, and left = (750 - 655 - 48) / 2 = 23, centring the five columns.
        int width = MobileUtils.getScreenWidth();
        int itemWidth = (width * 131 / 750);
        int xMargin = (width * 12 / 750);
        int left = (width - itemWidth * 5 - xMargin * 4) / 2;
        int itemHeight = width * 58 / 750;
        int yMargin = width * 17 / 750;

        List<ZLContent> zlContents = Cache.getZLContents();

        if (!CollectionUtils.isEmpty(zlContents)) {
            // Row count for five per row, e.g. 12 types give 3 rows with the last holding 2.
            int row = CollectionUtils.size(zlContents, 5);
            int size = CollectionUtils.size(zlContents);

            for (int i = 0; i < row; i++) {
                for (int j = 0; j < 5; j++) {
                    int index = i * 5 + j;
                    if (index < size) {
                        TextView tv = new TextView(getActivity());
                        itemRl.addView(tv, itemWidth, itemHeight);
                        // The first type starts selected to match the getList call for
                        // zlContents.get(0) below.
                        if (index == 0) {
                            tv.setBackgroundResource(R.drawable.bg_yizhu_item_selected);
                        } else {
                            tv.setBackgroundResource(R.drawable.bg_yizhu_item_unselected);
                        }
                        ViewUtils.setLeftTopMargin(tv, left + (itemWidth + xMargin) * j, (itemHeight + yMargin) * i);

                        ZLContent zlContent = zlContents.get(index);
                        tv.setTextColor(Color.parseColor("#ffffff"));
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tv.setGravity(Gravity.CENTER);
                        tv.setTag(zlContent);
                        // The index tag lets clickItem find the clicked button among the children
                        // of itemRl; the untyped tag holds the ZLContent itself.
                        tv.setTag(R.id.tag_index, index);
                        tv.setId(R.id.itemTv);
                        setText(tv, zlContent.getZlName());
                        tv.setOnClickListener(getOnClickListener());
                    }
                }
            }

            lv.setPullLoadEnable(false);
            lv.setPullRefreshEnable(false);
            adapter = new KnowAdapter();
            lv.setAdapter(adapter);
            getList(zlContents.get(0));
        } else {
            // With no cached treatment types there is nothing to show, so the screen closes.
            finish();
            toast("数据错误，请稍候再试");
        }
    }

    private void getList(ZLContent zlContent) {
        new ChatAPI().getDocKnowList(zlContent.getZlCode(), new ModelListCallBack<Docknow>() {
            @Override
            public void callBack(int code, String desc, List<Docknow> ts) {
                if (code == 0) {
                    // Replaces the shown list; replies are not matched to the type they were
                    // requested for, so rapid clicks show whichever arrives last.
                    docKnows = ts;
                    adapter.notifyDataSetChanged();
                }
            }
        });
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
            case R.id.knowLl:
                clickKnow(v);
                break;
        }
    }

    private void clickKnow(View v) {
        Docknow docknow = (Docknow) v.getTag();
        ActLauncher.knowWebAct(getActivity(), docknow);
    }

    private void clickItem(View v) {
        ZLContent zct = (ZLContent) v.getTag();
        getList(zct);
        for (int i = 0; i < itemRl.getChildCount(); i++) {
            View child = itemRl.getChildAt(i);
            // Every child of itemRl is expected to carry an index tag; only the clicked one gets
            // the selected background.
            if ((int) child.getTag(R.id.tag_index) == (int) v.getTag(R.id.tag_index)) {
                child.setBackgroundResource(R.drawable.bg_yizhu_item_selected);
            } else {
                child.setBackgroundResource(R.drawable.bg_yizhu_item_unselected);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isResultOk(resultCode)) {
            switch (requestCode) {
                // Passes the article JSON from the preview screen straight back to this screen's
                // caller.
                case 14:
                    Intent intent = new Intent();
                    intent.putExtra("know", data.getStringExtra("know"));
                    setResultOk(intent);
                    finish();
                    break;
            }
        }
    }

    private class KnowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CollectionUtils.size(docKnows);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandler vh;
            if (convertView != null && convertView.getTag() != null) {
                vh = (ViewHandler) convertView.getTag();
            } else {
                convertView = inflate(R.layout.row_know);
                vh = new ViewHandler();

                vh.knowLl = (LinearLayout) convertView.findViewById(R.id.knowLl);
                vh.titleTv = (TextView) convertView.findViewById(R.id.titleTv);

                convertView.setTag(vh);
            }

            Docknow docknow = docKnows.get(position);

            setText(vh.titleTv, docknow.getTitle());

            // Row view holds its Docknow so the shared onClick can open the right article after
            // recycling.
            vh.knowLl.setTag(docknow);
            vh.knowLl.setOnClickListener(getOnClickListener());

            return convertView;
        }

        @Override
        public Context getContext() {
            return getActivity();
        }

        private class ViewHandler {
            public LinearLayout knowLl;
            public TextView titleTv;
        }

    }
}
