/*
 * Shows a list of transfer records, one row per TransferRecordItemBean. notifyAdapter replaces the
 * list and redraws, and getItem and getView index it directly, so it must be called first. getView
 * reuses rows through a ViewHandler tag and fills in a time range, a status coloured by its text,
 * an avatar, a name, a transfer status, a split-ratio percentage and a remark.
 */
package com.talvolor.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.model.TransferRecordItemBean;
import com.talvolor.android.view.roundedimageview.RoundedImageView;
import com.torvenex.developtools.utils.CollectionUtils;
import com.torvenex.developtools.utils.TextUtils;

import core.activity.base.BaseAdapter;
import core.utils.BackgroundUtils;

import java.util.List;

public class TransferRecordAdapter extends BaseAdapter {

    private Activity activity;

    /**
     * Holds the beans as given; getItem and getView read them by position without a null check.
     */
    private List<TransferRecordItemBean> transferList;

    public TransferRecordAdapter(Activity context) {
        activity = context;
    }

    public void notifyAdapter(List<TransferRecordItemBean> list) {
        transferList = list;
        notifyDataSetChanged();
    }

    @Override
    public TransferRecordItemBean getItem(int position) {
        // Throws if notifyAdapter has not set the list yet.
        return transferList.get(position);
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(transferList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHandler vh = null;
        // Only a null convertView causes inflation, so every recycled view is assumed to carry a
        // ViewHandler tag.
        if (convertView == null) {
            convertView = inflate(R.layout.transfer_record_item);
            vh = new ViewHandler();
            vh.mTextTime = (TextView) convertView.findViewById(R.id.transfer_record_item_time);
            vh.mTextStatus = (TextView) convertView.findViewById(R.id.transfer_record_item_status);
            vh.avatarIv = (RoundedImageView) convertView.findViewById(R.id.transfer_record_item_avatarRiv);
            vh.mTextName = (TextView) convertView.findViewById(R.id.transfer_record_item_name);
            vh.mTextNameRemark = (TextView) convertView.findViewById(R.id.transfer_record_item_name_remark);
            vh.mTextScale = (TextView) convertView.findViewById(R.id.transfer_record_item_scale);
            vh.mTextRemark = (TextView) convertView.findViewById(R.id.transfer_record_item_remark);
            convertView.setTag(vh);
        } else {
            vh = (ViewHandler) convertView.getTag();
        }

        TransferRecordItemBean reansferRecord = transferList.get(position);

        // Takes the first 11 characters of createTime and, when closeTime is non-empty, appends
        // "至" and the first 11 characters of closeTime. Both strings need at least 11 characters,
        // or substring throws StringIndexOutOfBoundsException.
        vh.mTextTime.setText(reansferRecord.createTime.substring(0, 11) + (TextUtils.isEmpty(reansferRecord.closeTime) ? "" : "至" + reansferRecord
                .closeTime.substring(0, 11)));

        vh.mTextStatus.setText(reansferRecord.getStatus());

        // Compares the displayed status text itself: "进行中" is green, "待确认" is red, and anything
        // else, null included, is grey. The colour is set on every bind so reused rows don't keep
        // the old one.
        if ("进行中".equals(reansferRecord.getStatus())) {
            vh.mTextStatus.setTextColor(activity.getResources().getColor(R.color.green_73c2a5));
        } else if ("待确认".equals(reansferRecord.getStatus())) {
            vh.mTextStatus.setTextColor(activity.getResources().getColor(R.color.red_cd6765));
        } else {
            vh.mTextStatus.setTextColor(activity.getResources().getColor(R.color.gray_c3));
        }

        BackgroundUtils.set(vh.avatarIv, reansferRecord.smallImgUrl);
        vh.mTextName.setText(reansferRecord.username);
        vh.mTextNameRemark.setText(reansferRecord.transferStatus);
        // Appends the ratio to a fixed label with a percent sign; for example, a splitRatio of 30
        // shows "分成比例：30%".
        vh.mTextScale.setText("分成比例：" + reansferRecord.splitRatio + "%");
        vh.mTextRemark.setText("备注：" + reansferRecord.remark);

        return convertView;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    /**
     * Caches the seven child views of a row so that lookups happen only once per inflated view.
     */
    private class ViewHandler {

        public TextView mTextTime;

        public TextView mTextStatus;

        public RoundedImageView avatarIv;

        public TextView mTextName;

        public TextView mTextNameRemark;

        public TextView mTextScale;

        public TextView mTextRemark;

    }
}
