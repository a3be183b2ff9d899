package com.talvolor.android.ui.adapter.contacts;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.listener.ItemClickListener;
import com.talvolor.android.model.Patient;
import com.talvolor.android.view.roundedimageview.RoundedImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.torvenex.developtools.utils.CollectionUtils;

import core.activity.base.BaseAdapter;
import core.utils.BackgroundUtils;

import renravik.viewtools.ViewUtils;

import java.util.List;

/**
 * Flat list of patient search results; each row is tagged -12 for the listener.
 */
public class SearchPatientContactsAdapter extends BaseAdapter {

    private List<Patient> searchList;
    private Activity activity;
    private ItemClickListener listener;

    public SearchPatientContactsAdapter(Activity ac, ItemClickListener listener) {
        this.activity = ac;
        this.listener = listener;
    }

    public void notifyAdapter(List<Patient> list) {
        this.searchList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(searchList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHandler viewHandler;
        // Every row uses one layout, so any non-null convertView already carries its ViewHandler.
        if (convertView == null) {
            convertView = inflate(R.layout.row_patient_search);
            viewHandler = new ViewHandler();
            viewHandler.dividerView = convertView.findViewById(R.id.dividerView);
            viewHandler.itemLl = (RelativeLayout) convertView.findViewById(R.id.itemLl);
            viewHandler.avatarIv = (RoundedImageView) convertView.findViewById(R.id.avatarIv);
            viewHandler.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            viewHandler.mTextLable = (TextView) convertView.findViewById(R.id.lable);
            viewHandler.mImageGroup = (ImageView) convertView.findViewById(R.id.contact_group);
            convertView.setTag(viewHandler);
        } else {
            viewHandler = (ViewHandler) convertView.getTag();
        }
        if (position == 0) {
            viewGone(viewHandler.dividerView);
        } else {
            viewVisible(viewHandler.dividerView);
        }

        // The label is hidden, but its text is still set below to match patFrom.
        viewGone(viewHandler.mTextLable);

        Patient patient = searchList.get(position);

        // Any unlisted or null patFrom falls back to the manual label.
        if ("1".equals(patient.getPatFrom())) {
            viewHandler.mTextLable.setText("扫码");
        } else if ("2".equals(patient.getPatFrom())) {
            viewHandler.mTextLable.setText("系统");
        } else if ("4".equals(patient.getPatFrom())) {
            viewHandler.mTextLable.setText("导入");
        } else {
            viewHandler.mTextLable.setText("手工");
        }

        // Set on every bind so a reused row does not keep the previous patient's group icon.
        if ("1".equals(patient.getIsGroup())) {
            ViewUtils.viewVisible(viewHandler.mImageGroup);
        } else {
            ViewUtils.viewGone(viewHandler.mImageGroup);
        }

        viewHandler.itemLl.setTag(-12);
        setText(viewHandler.nameTv, patient.getNickName());
        BackgroundUtils.set(viewHandler.avatarIv, patient.getHeadimgurl());
        viewHandler.itemLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                listener.itemClick(v);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // The keyed tag carries the patient to the listener, apart from the -12 type tag.
        viewHandler.itemLl.setTag(R.id.tag_patient, patient);
        return convertView;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    private class ViewHandler {
        public View dividerView;
        public RelativeLayout itemLl;
        public ImageView avatarIv;
        public TextView nameTv;
        public TextView mTextLable;
        public ImageView mImageGroup;
    }
}
