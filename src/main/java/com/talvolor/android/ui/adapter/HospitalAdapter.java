/*
 * Base adapter for a list of hospital names. A subclass supplies the list through getList, and
 * both the count and each row are read from it on every call.
 */
package com.talvolor.android.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.model.Hospital;
import com.torvenex.developtools.utils.CollectionUtils;

import core.activity.base.BaseAdapter;

import java.util.List;

public abstract class HospitalAdapter extends BaseAdapter {

    public abstract List<Hospital> getList();

    @Override
    public int getCount() {
        return CollectionUtils.size(getList());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHandler vh;
        // Reuse checks only for a null convertView, so any recycled row is assumed to carry the
        // ViewHandler tag set here.
        if (convertView == null) {
            convertView = inflate(R.layout.row_selecte_hospital);
            vh = new ViewHandler();
            vh.hospitalTv = (TextView) convertView.findViewById(R.id.hospitalTv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHandler) convertView.getTag();
        }

        Hospital hospital = getList().get(position);
        setText(vh.hospitalTv, hospital.getHosName());

        return convertView;
    }

    private class ViewHandler {
        public TextView hospitalTv;
    }
}
