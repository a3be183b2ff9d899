package com.talvolor.android.ui.chat.more;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.Docknow;
import com.talvolor.android.ui.chat.bean.appoint.ZLContent;
import com.talvolor.android.ui.chat.cache.Cache;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.MobileUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.List;

/**
 * 患教知识库
 */
public class TeachingActivity extends ActionActivity implements View.OnClickListener, NetRequest.RequestObjListener {

    private RelativeLayout itemRl;
    private ListView lv;
    private KnowAdapter adapter;
    private List<Docknow> docKnows;

    @Override
    protected void initViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.act_yizhu);
        itemRl = (RelativeLayout) findView(R.id.itemRl);
        lv = (ListView) findView(R.id.lv);
    }

    @Override
    protected void initEvents() {
        TextTools.setText((TextView) findView(R.id.title_content), "患教知识");
        findView(R.id.title_back).setOnClickListener(this);

        // All sizes scale from a 750-unit design width; at width 750 items are 131x58 with 12 and
        // 17 gaps, and left = (750 - 655 - 48) / 2 = 23, centring the five columns.
        int width = MobileUtils.getScreenWidth(this);
        int itemWidth = (width * 131 / 750);
        int xMargin = (width * 12 / 750);
        int left = (width - itemWidth * 5 - xMargin * 4) / 2;
        int itemHeight = width * 58 / 750;
        int yMargin = width * 17 / 750;

        List<ZLContent> zlContents = Cache.getZLContents();

        if (!CollectionUtils.isEmpty(zlContents)) {
            int size = CollectionUtils.size(zlContents);
            // Row count for five per row, e.g. 12 types give 3 rows with the last holding 2.
            int row = CollectionUtils.size(size, 5);

            for (int i = 0; i < row; i++) {
                for (int j = 0; j < 5; j++) {
                    int index = i * 5 + j;
                    if (index < size) {
                        TextView tv = new TextView(this);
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
                        TextTools.setText(tv, zlContent.getZlName());
                        tv.setOnClickListener(getOnClickListener());
                    }
                }
            }

            adapter = new KnowAdapter();
            lv.setAdapter(adapter);
            getList(zlContents.get(0));
        } else {
            // With no cached treatment types there is nothing to show, so the screen closes.
            finish();
            showToast("数据错误，请稍候再试");
        }
    }

    private void getList(ZLContent zlContent) {
        ViewUtils.viewVisible(loadingView);
        NetRequest.getTeachList(this, zlContent.getZlCode(), this);
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        ViewUtils.viewGone(loadingView);
        if (NetRequest.TEACHING_LIST.equals(url)) {
            // Replaces the shown list; replies are not matched to the type they were
            // requested for, so rapid clicks show whichever arrives last.
            docKnows = JSON.parseArray(baseResponse.returndata, Docknow.class);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
        ViewUtils.viewGone(loadingView);
        showToast(msg);
    }

    private View.OnClickListener getOnClickListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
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
        JumpUtils.webTeach(this, docknow);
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
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Passes the article JSON from the preview screen straight back to this screen's
                // caller.
                case 14:
                    Intent intent = new Intent();
                    intent.putExtra("know", data.getStringExtra("know"));
                    setResult(RESULT_OK, intent);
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
        public Object getItem(int position) {
            return docKnows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandler vh;
            if (convertView != null && convertView.getTag() != null) {
                vh = (ViewHandler) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(TeachingActivity.this).inflate(R.layout.row_know, null);
                vh = new ViewHandler();

                vh.knowLl = (LinearLayout) convertView.findViewById(R.id.knowLl);
                vh.titleTv = (TextView) convertView.findViewById(R.id.titleTv);

                convertView.setTag(vh);
            }

            Docknow docknow = docKnows.get(position);

            TextTools.setText(vh.titleTv, docknow.getTitle());

            // Row view holds its Docknow so the shared onClick can open the right article after
            // recycling.
            vh.knowLl.setTag(docknow);
            vh.knowLl.setOnClickListener(getOnClickListener());

            return convertView;
        }

        private class ViewHandler {
            public LinearLayout knowLl;
            public TextView titleTv;
        }

    }
}
