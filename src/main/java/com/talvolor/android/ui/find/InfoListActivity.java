/*
 * Pages through the news list. initEvents asks for page 1, and each reply appends its items to
 * infoList. When the reply says more exist, the adapter adds one extra "more" row after the items.
 * Drawing that row asks for the next page, and loadingMore keeps it to one request at a time.
 * currentPage, hasMore and loadingMore are shared between the adapter and the two callbacks. A
 * failed page request steps currentPage back, so the same page is asked for again the next time
 * the "more" row is drawn. Tapping an item opens its url in the web screen.
 */
package com.talvolor.android.ui.find;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.find.bean.InformationResponse;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.ArrayList;
import java.util.List;

/**
 * News list, ten items a page; the next page is asked for when the "more" row shows, and a tap
 * opens the item's page.
 */
public class InfoListActivity extends ActionActivity implements AdapterView.OnItemClickListener, NetRequest.RequestObjListener {

    private ListView listView;
    private InfoAdapter adapter;
    /**
     * Grows across pages and is never cleared; row positions below its size map straight onto it.
     */
    private List<InformationResponse.Information> infoList = new ArrayList<>();
    /**
     * Page of the last request sent; it is raised before a request and lowered again if that
     * request fails.
     */
    private int currentPage = 1;
    /**
     * Decides whether the adapter shows the trailing "more" row.
     */
    private boolean hasMore;
    /**
     * True while a next-page request is pending; the first-page request leaves it false.
     */
    private boolean loadingMore;

    @Override
    protected void initViews() {
        setContentView(R.layout.act_info_list);
        listView = (ListView) findView(R.id.info_listView);
    }

    @Override
    protected void initEvents() {
        setTitle("资讯");
        adapter = new InfoAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        ViewUtils.viewVisible(loadingView);
        NetRequest.getInfoList(this, currentPage, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Skips the trailing "more" row, whose position equals infoList.size().
        if (position < infoList.size()) {
            InformationResponse.Information info = infoList.get(position);
            JumpUtils.openWeb(this, info.title, info.url);
        }
    }

    @Override
    public void successObjListener(BaseResponse<?> response, String tag) {
        ViewUtils.viewGone(loadingView);
        // Cleared before parsing so that the next "more" row can ask for another page.
        loadingMore = false;
        InformationResponse info = JSON.parseObject(response.returndata, InformationResponse.class);
        if (info != null) {
            if (info.informationList != null) {
                infoList.addAll(info.informationList);
            }
            // Only the exact string "1" counts; a missing page object or any other value hides the
            // "more" row.
            hasMore = info.page != null && "1".equals(info.page.hasMore);
        }
        // Runs even when the reply is empty, so a hidden "more" row also disappears from the list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void errorObjListener(BaseResponse<?> response, String msg, String tag) {
        ViewUtils.viewGone(loadingView);
        // Only a failed next-page request rolls back: if page 3 fails, currentPage goes from 3
        // back to 2 and the next "more" row asks for 3 again. A failed first load leaves it at 1.
        if (loadingMore) {
            loadingMore = false;
            currentPage--;
        }
        showToast(msg);
    }

    private class InfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // For example, 10 items with hasMore true give 11 rows, and row 10 is the "more" row.
            return CollectionUtils.size(infoList) + (hasMore ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // Rows are read from infoList by position instead, as onItemClick does.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == infoList.size()) {
                // the "more" row: ask for the next page once
                if (!loadingMore) {
                    loadingMore = true;
                    currentPage++;
                    NetRequest.getInfoList(InfoListActivity.this, currentPage, InfoListActivity.this);
                }
                // The "more" row is inflated fresh each time and carries no tag, so it is never
                // reused for an item.
                return getLayoutInflater().inflate(R.layout.row_more, parent, false);
            }
            // A recycled view without a tag is the "more" row, so a new item layout is inflated in
            // its place.
            if (convertView == null || convertView.getTag() == null) {
                convertView = getLayoutInflater().inflate(R.layout.info_list_item, parent, false);
                // The tag only marks the view as an item row; the child views are still looked up
                // on every bind.
                convertView.setTag(convertView);
            }
            InformationResponse.Information info = infoList.get(position);
            TextTools.setText(convertView.findViewById(R.id.info_item_title), info.title);
            TextTools.setText(convertView.findViewById(R.id.info_item_summary), info.summary);
            TextTools.setText(convertView.findViewById(R.id.info_item_time), info.createTime);
            GlideUtils.getInstance().loadImage(InfoListActivity.this, info.imgUrl, (ImageView) convertView.findViewById(R.id.info_item_image), R.mipmap.icon_share_logo);
            return convertView;
        }
    }
}
