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
import com.talvolor.android.model.DentistListItem;
import com.talvolor.android.view.roundedimageview.RoundedImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.torvenex.developtools.utils.CollectionUtils;

import core.activity.base.BaseAdapter;
import core.utils.BackgroundUtils;

import java.util.List;

/**
 * Flat list of doctor search results with no fixed rows; each row is tagged -13 for the listener.
 */
public class SearchDentistContactsAdapter extends BaseAdapter {

    private List<DentistListItem> searchList;
    private Activity activity;
    private ItemClickListener listener;

    public SearchDentistContactsAdapter(Activity ac, ItemClickListener listener) {
        this.activity = ac;
        this.listener = listener;
    }

    public void notifyAdapter(List<DentistListItem> list) {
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
        // The first result has no divider above it.
        if (position == 0) {
            viewGone(viewHandler.dividerView);
        } else {
            viewVisible(viewHandler.dividerView);
        }
        // The label and group icon exist in the shared search layout but are never shown for
        // doctors.
        viewGone(viewHandler.mTextLable, viewHandler.mImageGroup);
        DentistListItem doctor = searchList.get(position);
        viewHandler.itemLl.setTag(-13);
        setText(viewHandler.nameTv, doctor.username);
        BackgroundUtils.set(viewHandler.avatarIv, doctor.smallImgUrl);
        viewHandler.itemLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                listener.itemClick(v);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // The keyed tag carries the doctor to the listener, apart from the -13 type tag.
        viewHandler.itemLl.setTag(R.id.tag_patient, doctor);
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
