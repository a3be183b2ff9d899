package com.talvolor.android.ui.patient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.activity.base.BaseAdapter;
import com.bravonix.core.utils.BackgroundUtils;
import com.bravonix.core.utils.CollectionUtils;
import com.bravonix.core.utils.DateUtils;
import com.bravonix.core.utils.MobileUtils;
import com.bravonix.core.utils.TextUtils;
import com.bravonix.core.utils.ViewUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.PatientAPI;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.XraysImg;
import com.talvolor.android.view.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 影像列表界面
 */
public class XrayListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pixel sizes read from dimension resources in onCreate; they stay zero if the activity
     * finishes early for lack of a patient id.
     */
    private int d20;
    private int d6;
    private int xrayWidth;
    private int screenWidth;
    private String patientId;
    private XrayAdapter adapter;
    private List<XraysImg> xrayList;

    @ViewInject(R.id.titleRightIb)
    private ImageView titleRightIb;

    @ViewInject(R.id.lv)
    private RefreshListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_xray_list);
        setText(titleTv, "患者影像");
        viewVisible(titleRightIb);
        titleRightIb.setBackgroundResource(R.drawable.icon_xray_list_title_add);

        patientId = getIntent().getStringExtra("patient_id");
        // Without a patient id the list has nothing to show or refresh, so the screen closes
        // before any view setup or cache read.
        if (TextUtils.isEmpty(patientId)) {
            finish();
        } else {
            d20 = (int) getResources().getDimension(R.dimen.d20);
            d6 = (int) getResources().getDimension(R.dimen.d6);
            screenWidth = MobileUtils.getScreenWidth();

            // 每行5张图，左右边距各d20，图间距d6
            xrayWidth = (screenWidth - (d20 * 2) - (d6 * 4)) / 5;

            // The cached list is shown first; pull-to-refresh replaces it with the server result,
            // and adding or deleting writes it back to the cache.
            xrayList = Cache.getXrayList(patientId);
            // Only pull-down refresh is used; the server returns the whole list, so onLoadMore is
            // left empty.
            lv.setPullLoadEnable(false);
            adapter = new XrayAdapter();
            lv.setAdapter(adapter);

            lv.setRefreshListViewListener(new RefreshListView.RefreshListViewListener() {
                @Override
                public void onRefresh() {
                    new PatientAPI().getPatientImgs(patientId, new ModelListCallBack<XraysImg>() {
                        @Override
                        public void callBack(int code, String desc, List<XraysImg> ts) {
                            // The callback result replaces the list outright, whatever the code; a
                            // null list makes getCount show the single empty-state row.
                            xrayList = ts;
                            adapter.notifyDataSetChanged();
                            lv.stopRefresh();
                        }
                    });
                }

                @Override
                public void onLoadMore() {

                }
            });
        }

    }


    /**
     * Single-image variant: reuses the first child of the row if one exists, so repeated binding
     * does not stack extra image views.
     */
    public void setXrayLl(LinearLayout xrayLl, XraysImg xraysImg) {

        ImageView iv;

        if (xrayLl.getChildCount() > 0) {
            iv = (ImageView) xrayLl.getChildAt(0);
        } else {
            iv = new ImageView(getActivity());
            iv.setId(R.id.avatarIv);
            xrayLl.addView(iv, xrayWidth, xrayWidth);
            ViewUtils.setLeftMargin(iv, d20);
        }

        BackgroundUtils.set(iv, xraysImg.getImgUrl());
        iv.setTag(xraysImg);
        iv.setOnClickListener(getOnClickListener());

    }


    private View.OnClickListener getOnClickListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only views with id picIv open the viewer; the image built in setXrayLl gets id
            // avatarIv and so falls through this switch.
            case R.id.picIv:
                clickXray(v);
                break;
        }
    }

    private void clickXray(View v) {
        XraysImg xray = (XraysImg) v.getTag();
        ActLauncher.xrayShowAct(getActivity(), xray.getImgUrl(), xray);
    }


    /**
     * Lays images out as rows of five; CollectionUtils.size(imgs, 5) is taken as the row count,
     * for example 12 images give 3 rows.
     */
    public void setXrayLl(LinearLayout xrayLl, ArrayList<String> imgs) {

        int size = CollectionUtils.size(imgs, 5);

        for (int i = 0; i < size; i++) {
            View view = xrayLl.getChildAt(i);
            // Rows missing from a recycled container are built once with five fixed-size cells;
            // existing rows are only rebound.
            if (view == null) {
                LinearLayout ll = new LinearLayout(getActivity());
                xrayLl.addView(ll, -1, -2);
                ViewUtils.setTopMargin(ll, i == 0 ? 0 : d6);

                for (int j = 0; j < 5; j++) {
                    ImageView iv = new ImageView(getActivity());
                    ll.addView(iv, xrayWidth, xrayWidth);
                    ViewUtils.setLeftMargin(iv, j == 0 ? d20 : d6);

                    // Flat position of this cell, for example row 2 column 3 maps to index 13;
                    // cells past the end are hidden rather than removed.
                    int index = i * 5 + j;
                    if (index < imgs.size()) {
                        viewVisible(iv);
                        BackgroundUtils.set(iv, imgs.get(index));
                    } else {
                        viewGone(iv);
                    }
                }
            } else {
                LinearLayout ll = (LinearLayout) view;
                for (int j = 0; j < ll.getChildCount(); j++) {
                    ImageView iv = (ImageView) ll.getChildAt(j);

                    int index = i * 5 + j;
                    if (index < imgs.size()) {
                        viewVisible(iv);
                        BackgroundUtils.set(iv, imgs.get(index));
                    } else {
                        viewGone(iv);
                    }

                }
            }
        }
    }


    @Event(R.id.titleRightIb)
    private void clickAdd(View view) {
        ActLauncher.addXrayAct(getActivity(), patientId);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Request code 7 returns newly added images as a JSON array; they are put at the head
            // so the newest show first.
            if (requestCode == 7) {
                List<XraysImg> xrays = JSON.parseArray(data.getStringExtra("xrays"), XraysImg.class);
                // xrayList may be null here if the cache held nothing, since only the refresh
                // callback assigns a fresh list.
                xrayList.addAll(0, xrays);

                cacheXrays();
            } else if(requestCode == 6) {
                String json = data.getStringExtra("xray");
                if (TextUtils.isNotBlank(json)) {
                    xrayList.remove(JSON.parseObject(json, XraysImg.class));
                    cacheXrays();
                }
            }
        }
    }



    /**
     * Cache is written before the adapter refresh, and RESULT_OK is set so the calling screen
     * learns the patient's images changed.
     */
    private void cacheXrays() {
        Cache.cacheXrayList(patientId, xrayList);
        setResultOk();
        adapter.notifyDataSetChanged();
    }

    private class XrayAdapter extends BaseAdapter {

        /**
         * An empty or null list still reports one row so the no-item layout can be shown.
         */
        @Override
        public int getCount() {
            int size = CollectionUtils.size(xrayList);
            if (size == 0) {
                size = 1;
            }
            return size;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (CollectionUtils.isEmpty(xrayList)) {
                convertView = inflate(R.layout.row_xray_list_no_item);
            } else {
                ViewHandler vh;
                // A recycled view without a tag is the empty-state row and cannot be reused for an
                // image row, so a fresh one is inflated.
                if (convertView != null && convertView.getTag() != null) {
                    vh = (ViewHandler) convertView.getTag();
                } else {
                    convertView = inflate(R.layout.row_xray_list_item);
                    vh = new ViewHandler();
                    vh.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
                    vh.picIv = (ImageView) convertView.findViewById(R.id.picIv);
                    vh.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
                    vh.dividerView = convertView.findViewById(R.id.dividerView);

                    convertView.setTag(vh);
                }


                XraysImg xraysImg = xrayList.get(position);
                BackgroundUtils.set(vh.picIv, xraysImg.getImgUrl());
                vh.picIv.setTag(xraysImg);
                vh.picIv.setOnClickListener(getOnClickListener());
                setText(vh.titleTv, getTitle(xraysImg.getCreateDate()));
                setText(vh.contentTv, xraysImg.getRemark());

               // Only the first row gets a 10dp gap above its divider; the margin is reset on
               // other rows because views are recycled.
               if (position == 0) {
                    ViewUtils.setTopMargin(vh.dividerView, dpToPx(10));
                } else {
                    ViewUtils.setTopMargin(vh.dividerView, 0);
                }


            }

            return convertView;
        }


        private String getTitle(Date date) {
            return DateUtils.getFormatTime("yyyy年MM月dd日", date);
        }


        private class ViewHandler {
            public TextView titleTv;
            public ImageView picIv;
            public TextView contentTv;

            public View dividerView;
        }

        @Override
        public Context getContext() {
            return XrayListActivity.this.getActivity();
        }
    }

}
