/*
 * Shows a patient's X-ray images as a list, one row per image with its date and remark. The list
 * first shows the images passed in the intent, and pulling down reloads it from the server. A
 * patient id is required; without one the screen closes at once. The title button opens the create
 * screen. Result code 1001 puts new images at the head of the list and 1002 removes one, and both
 * then set RESULT_OK for the caller. The adapter shows one empty-state row whenever the list is
 * null or empty. The two setXrayLl helpers build square image cells sized from the screen width.
 */
package com.talvolor.android.ui.contacts.patient;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.contacts.bean.XraysImg;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.ConversionUnits;
import com.torvenex.developtools.tools.MobileUtils;
import com.torvenex.developtools.tools.TextTools;
import com.talvolor.android.view.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 影像列表界面
 */
public class PatientXrayListActivity extends ActionActivity implements View.OnClickListener, NetRequest.RequestObjListener {

    /**
     * Pixel sizes read from dimension resources in onCreate; they stay zero if the activity
     * finishes early for lack of a patient id.
     */
    private int d20;
    private int d6;
    /**
     * Side length in pixels of one square image cell. For example, with a screen width of 1080,
     * d20 = 40 and d6 = 12, it is (1080 - 80 - 48) / 5 = 190 after integer division.
     */
    private int xrayWidth;
    private int screenWidth;
    /**
     * Sent with the refresh request and passed to both the add screen and the image viewer.
     */
    private String patientId;
    private XrayAdapter adapter;
    /**
     * Null when the intent carried no images or a refresh failed. onActivityResult replaces null
     * with an empty list before changing it.
     */
    private List<XraysImg> xrayList;

    @ViewInject(R.id.titleRightIb)
    private ImageView titleRightIb;

    @ViewInject(R.id.lv)
    private RefreshListView lv;

    @Override
    protected void initViews() {
        setContentView(R.layout.act_xray_list);
        x.view().inject(this);
    }

    @Override
    protected void initEvents() {
        setTitle("患者影像");
        // The add button is shown and its icon is set before the patient id is checked, so it is
        // set up even on a screen that then closes.
        ViewUtils.viewVisible(titleRightIb);
        titleRightIb.setBackgroundResource(R.drawable.icon_xray_list_title_add);

        patientId = getIntent().getStringExtra("patientId");
        // Without a patient id the list has nothing to show or refresh, so the screen closes
        // before any view setup or cache read.
        if (TextTools.isEmpty(patientId)) {
            finish();
        } else {
            // getDimension returns pixels as a float; the cast drops the fraction.
            d20 = (int) getResources().getDimension(R.dimen.d20);
            d6 = (int) getResources().getDimension(R.dimen.d6);
            // The screen width is read once here, so cells keep this width for the life of the
            // activity.
            screenWidth = MobileUtils.getScreenWidth(PatientXrayListActivity.this);

            // 每行5张图，左右边距各d20，图间距d6
            xrayWidth = (screenWidth - (d20 * 2) - (d6 * 4)) / 5;

            // The list passed in is shown first; pull-to-refresh replaces it with the server result,
            // and adding or deleting changes it in place.
            xrayList = JSON.parseArray(getIntent().getStringExtra("xraysImgs"), XraysImg.class);
            // Only pull-down refresh is used; the server returns the whole list, so onLoadMore is
            // left empty.
            lv.setPullLoadEnable(false);
            // The adapter reads xrayList on every call, so later changes to the list need only
            // notifyDataSetChanged.
            adapter = new XrayAdapter();
            lv.setAdapter(adapter);

            lv.setRefreshListViewListener(new RefreshListView.RefreshListViewListener() {
                @Override
                public void onRefresh() {
                    // The reply comes back through successObjListener or errorObjListener, and
                    // both stop the refresh animation.
                    NetRequest.patientXray(PatientXrayListActivity.this, patientId, PatientXrayListActivity.this);
                }

                @Override
                public void onLoadMore() {

                }
            });
        }

    }


    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        // The result replaces the list outright; a null list makes getCount show the single
        // empty-state row.
        xrayList = JSON.parseArray(baseResponse.returndata, XraysImg.class);
        // The list redraws with the new rows before the pull-down header is reset.
        adapter.notifyDataSetChanged();
        lv.stopRefresh();
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String url, String msg) {
        // A failed refresh drops the shown images, so the empty-state row appears instead of old
        // data.
        xrayList = null;
        adapter.notifyDataSetChanged();
        lv.stopRefresh();
    }

    /**
     * Single-image variant: reuses the first child of the row if one exists, so repeated binding
     * does not stack extra image views.
     */
    public void setXrayLl(LinearLayout xrayLl, XraysImg xraysImg) {

        ImageView iv;

        // A row that already has a child keeps it and is only rebound to the new image.
        if (xrayLl.getChildCount() > 0) {
            iv = (ImageView) xrayLl.getChildAt(0);
        } else {
            iv = new ImageView(PatientXrayListActivity.this);
            iv.setId(R.id.avatarIv);
            // A new cell is xrayWidth square and is inset by d20 from the left edge.
            xrayLl.addView(iv, xrayWidth, xrayWidth);
            ViewUtils.setLeftMargin(iv, d20);
        }

        GlideUtils.getInstance().loadImage(PatientXrayListActivity.this, xraysImg.getImgUrl(), iv, R.drawable.bg_white);
        // The tag carries the image object, which clickXray reads back on a tap.
        iv.setTag(xraysImg);
        iv.setOnClickListener(getOnClickListener());

    }


    /**
     * Every image click goes to this activity's onClick, which dispatches by view id.
     */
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
        // The tag is the XraysImg set when the row was bound in getView.
        XraysImg xray = (XraysImg) v.getTag();
        // Opens the single-image view for this patient with the tapped image's id and object.
        JumpUtils.jumpPatientXrayPic(this, patientId, xray.getId(), xray);
    }


    /**
     * Lays images out as rows of five; CollectionUtils.size(imgs, 5) is taken as the row count,
     * for example 12 images give 3 rows.
     */
    public void setXrayLl(LinearLayout xrayLl, ArrayList<String> imgs) {

        // The loop walks rows by index and uses getChildAt(i) to tell rows that already exist from
        // rows that must be built.
        int size = CollectionUtils.size(imgs.size(), 5);

        for (int i = 0; i < size; i++) {
            View view = xrayLl.getChildAt(i);
            // Rows missing from a recycled container are built once with five fixed-size cells;
            // existing rows are only rebound.
            if (view == null) {
                LinearLayout ll = new LinearLayout(PatientXrayListActivity.this);
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so each row spans the
                // container.
                xrayLl.addView(ll, -1, -2);
                // Only the first row sits flush at the top. Each later row is spaced d6 below the
                // one before it.
                ViewUtils.setTopMargin(ll, i == 0 ? 0 : d6);

                for (int j = 0; j < 5; j++) {
                    ImageView iv = new ImageView(PatientXrayListActivity.this);
                    ll.addView(iv, xrayWidth, xrayWidth);
                    // The first cell takes the d20 outer margin and later cells the d6 gap, which
                    // matches the width formula for xrayWidth.
                    ViewUtils.setLeftMargin(iv, j == 0 ? d20 : d6);

                    // Flat position of this cell, for example row 2 column 3 maps to index 13;
                    // cells past the end are hidden rather than removed.
                    int index = i * 5 + j;
                    if (index < imgs.size()) {
                        ViewUtils.viewVisible(iv);
                        GlideUtils.getInstance().loadImage(PatientXrayListActivity.this, imgs.get(index), iv, R.drawable.bg_white);
                    } else {
                        ViewUtils.viewGone(iv);
                    }
                }
            } else {
                LinearLayout ll = (LinearLayout) view;
                // A reused row keeps however many cells it already has, and each cell is only
                // shown or hidden.
                for (int j = 0; j < ll.getChildCount(); j++) {
                    ImageView iv = (ImageView) ll.getChildAt(j);

                    int index = i * 5 + j;
                    if (index < imgs.size()) {
                        ViewUtils.viewVisible(iv);
                        GlideUtils.getInstance().loadImage(PatientXrayListActivity.this, imgs.get(index), iv, R.drawable.bg_white);
                    } else {
                        ViewUtils.viewGone(iv);
                    }

                }
            }
        }
    }


    @Event(R.id.titleRightIb)
    private void clickAdd(View view) {
        JumpUtils.jumpCreatePatientXray(this, patientId, null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than RESULT_OK leaves the list unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Ensures both branches below have a list to change, even after a failed refresh.
            if (xrayList == null) {
                xrayList = new ArrayList<>();
            }
            // Request code 1001 returns newly added images as a JSON array; they are put at the head
            // so the newest show first.
            if (requestCode == 1001) {
                List<XraysImg> xrays = JSON.parseArray(data.getStringExtra("xrays"), XraysImg.class);
                // xrayList is set to an empty list above if nothing was passed in or a refresh
                // failed.
                xrayList.addAll(0, xrays);

                cacheXrays();
            } else if(requestCode == 1002) {
                // Request 1002 returns the removed image as one JSON object under "xray". A blank
                // value leaves the list and the result code alone.
                String json = data.getStringExtra("xray");
                if (TextTools.isNotBlank(json)) {
                    // List.remove(Object) drops the first element equal to the parsed image under
                    // XraysImg.equals. If none is equal, the list stays the same but RESULT_OK is
                    // still set.
                    xrayList.remove(JSON.parseObject(json, XraysImg.class));
                    cacheXrays();
                }
            }
        }
    }



    /**
     * RESULT_OK is set so the calling screen learns the patient's images changed.
     */
    private void cacheXrays() {
        // RESULT_OK is kept for later, when the screen finishes.
        setResult(RESULT_OK);
        // Redraws from the changed xrayList. No request is sent, so the list stays as changed here
        // until the next pull-down.
        adapter.notifyDataSetChanged();
    }

    private class XrayAdapter extends BaseAdapter {

        @Override

        public Object getItem(int position) {

            return null;

        }


        @Override

        public long getItemId(int position) {

            return position;

        }


        /**
         * An empty or null list still reports one row so the no-item layout can be shown.
         */
        @Override
        public int getCount() {
            // A null list counts as size 0 here, the same as an empty one.
            int size = CollectionUtils.size(xrayList);
            if (size == 0) {
                size = 1;
            }
            return size;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The empty-state row is inflated fresh on every bind and has no tag, so it is never
            // taken as a recycled image row.
            if (CollectionUtils.isEmpty(xrayList)) {
                convertView = getLayoutInflater().inflate(R.layout.row_xray_list_no_item, null);
            } else {
                ViewHandler vh;
                // A recycled view without a tag is the empty-state row and cannot be reused for an
                // image row, so a fresh one is inflated.
                if (convertView != null && convertView.getTag() != null) {
                    vh = (ViewHandler) convertView.getTag();
                } else {
                    convertView = getLayoutInflater().inflate(R.layout.row_xray_list_item, null);
                    vh = new ViewHandler();
                    vh.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
                    vh.picIv = (ImageView) convertView.findViewById(R.id.picIv);
                    vh.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
                    vh.dividerView = convertView.findViewById(R.id.dividerView);

                    convertView.setTag(vh);
                }


                // With a non-empty list, getCount equals its size, so position is always a valid
                // index here.
                XraysImg xraysImg = xrayList.get(position);
                GlideUtils.getInstance().loadImage(PatientXrayListActivity.this, xraysImg.getImgUrl(), vh.picIv, R.drawable.bg_white);
                vh.picIv.setTag(xraysImg);
                // Every row shares one listener; the tag set just above tells onClick which image
                // was tapped.
                vh.picIv.setOnClickListener(getOnClickListener());
                // getTitle returns the create date unchanged, so the title shows the date string
                // as the server sent it.
                TextTools.setText(vh.titleTv, getTitle(xraysImg.getCreateDate()));
                TextTools.setText(vh.contentTv, xraysImg.getRemark());

               // Only the first row gets a 10dp gap above its divider; the margin is reset on
               // other rows because views are recycled.
               if (position == 0) {
                    ViewUtils.setTopMargin(vh.dividerView, ConversionUnits.dp2px(PatientXrayListActivity.this, 10));
                } else {
                    ViewUtils.setTopMargin(vh.dividerView, 0);
                }


            }

            return convertView;
        }


        private String getTitle(String date) {
            return date;
        }


        private class ViewHandler {
            public TextView titleTv;
            public ImageView picIv;
            public TextView contentTv;

            public View dividerView;
        }
    }

}
