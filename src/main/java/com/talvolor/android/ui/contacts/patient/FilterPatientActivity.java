package com.talvolor.android.ui.patient;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.activity.base.BaseAdapter;
import com.bravonix.core.utils.CollectionUtils;
import com.bravonix.core.utils.TextUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.AppointAPI;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.PatientFilter;
import com.talvolor.android.model.ZLContent;
import com.talvolor.android.utils.FilterUtils;
import com.talvolor.android.view.refreshlistview.RefreshListView;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Screen for picking patient filters; one row per filter item, plus a trailing clear row whenever
 * any filter is active.
 */
public class PatientFilterActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lv)
    private RefreshListView rlv;
    private List<PatientFilter> items;
    private FilterAdapter adapter;
    private List<ZLContent> zlContents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_patient_filter);
        setText(titleTv, "筛选");
        setText(titleRightTv, "确定");
        viewVisible(titleRightTv);

        rlv.setPullLoadEnable(false);
        rlv.setPullRefreshEnable(false);


        // The cached list is shown first so the screen fills before the request returns; the
        // callback below replaces it.
        zlContents = Cache.getZLContents();
        items = FilterUtils.dealItems(zlContents);
        adapter = new FilterAdapter();
        rlv.setAdapter(adapter);

        new AppointAPI().getZlcontents(new ModelListCallBack<ZLContent>() {
            @Override
            public void callBack(int code, String desc, List<ZLContent> ts) {
                // The response overwrites both the cache and the rows without checking the code,
                // so a failed call can leave this list replaced by whatever came back.
                Cache.cacheZLContents(ts);
                zlContents = ts;
                items = FilterUtils.dealItems(zlContents);
                adapter.notifyDataSetChanged();
            }
        });

    }

    public View.OnClickListener getOnClickListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contactLl:
                clickItem(v);
                break;
            case R.id.clearLl:
                clickClear();
                break;
        }
    }

    /**
     * The clear row is reached from onClick by the id of its layout; clearing also hides that row,
     * since getCount then drops the extra slot.
     */
    private void clickClear() {
        FilterUtils.clear();
        adapter.notifyDataSetChanged();
    }

    private void clickItem(View v) {
        PatientFilter filter = (PatientFilter) v.getTag();
        FilterUtils.clickFilter(filter);
        adapter.notifyDataSetChanged();
    }


    @Event(R.id.titleRightTv)
    private void clickSubmit(View view) {
        ActLauncher.filterDoneAct(getActivity());
    }


    private class FilterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra slot for the clear row, only while a filter is active; getView must use
            // the same test or the last position would index past items.
            return CollectionUtils.size(items) + (FilterUtils.isFilter() ? 1 : 0);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The clear row is inflated fresh each time rather than recycled, because it carries
            // no tag and must never be reused as a filter row.
            if (FilterUtils.isFilter() && isLastItem(position)) {
                convertView = inflate(R.layout.row_patient_filter_clear);
                LinearLayout clearLl = (LinearLayout) convertView.findViewById(R.id.clearLl);
                clearLl.setOnClickListener(getOnClickListener());

            } else {

                ViewHandler vh = null;
                // A view with no tag is the clear row, so it cannot be reused as a filter row and
                // a new one is inflated.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = inflate(R.layout.row_patient_filter);
                    vh = new ViewHandler();
                    vh.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
                    vh.dividerView = convertView.findViewById(R.id.dividerView);
                    vh.contactLl = (LinearLayout) convertView.findViewById(R.id.contactLl);
                    vh.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
                    vh.checkIv = (ImageView) convertView.findViewById(R.id.checkIv);
                    convertView.setTag(vh);
                } else {
                    vh = (ViewHandler) convertView.getTag();
                }

                PatientFilter filterItem = items.get(position);
                // An item with a title starts a new group and shows its heading; otherwise a
                // divider separates it from the row above.
                if (TextUtils.isEmpty(filterItem.getTitle())) {
                    viewGone(vh.titleTv);
                    viewVisible(vh.dividerView);
                } else {
                    viewVisible(vh.titleTv);
                    viewGone(vh.dividerView);

                    setText(vh.titleTv, filterItem.getTitle());

                }

                setText(vh.nameTv, filterItem.getName());

                if (FilterUtils.isContainsId(filterItem)) {
                    viewVisible(vh.checkIv);
                    vh.nameTv.setTextColor(Color.parseColor("#000000"));
                } else {
                    viewGone(vh.checkIv);
                    vh.nameTv.setTextColor(Color.parseColor("#999999"));
                }

                // The item travels on the view tag so clickItem can find which filter was tapped.
                vh.contactLl.setTag(filterItem);
                vh.contactLl.setOnClickListener(getOnClickListener());
            }


            return convertView;
        }


        private class ViewHandler {
            public TextView titleTv;
            public View dividerView;
            public LinearLayout contactLl;
            public TextView nameTv;
            public ImageView checkIv;
        }

        @Override
        public Context getContext() {
            return getActivity();
        }
    }
}
