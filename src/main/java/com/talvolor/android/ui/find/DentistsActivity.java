package com.talvolor.android.ui.find;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.activity.base.BaseAdapter;
import com.bravonix.core.utils.BackgroundUtils;
import com.bravonix.core.utils.CollectionUtils;
import com.bravonix.core.utils.TextUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.GroupAPI;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.view.refreshlistview.RefreshListView;
import com.talvolor.android.view.roundedimageview.RoundedImageView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 医生集团的成员列表页面
 *
 */
public class DentistsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lv)
    private RefreshListView lv;

    private DentistAdapter adapter;

    private List<Dentist> dentists;

    private Dentist me;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dentists);
        setText(titleTv, "医生列表");
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(false);
        adapter = new DentistAdapter();
        lv.setAdapter(adapter);
        me = Cache.getMe();
        // The list stays empty until this callback runs; getCount returns 0 while dentists is
        // null, so the first layout pass is harmless.
        new GroupAPI().getGroupDentists(me.getGroupid(), new ModelListCallBack<Dentist>() {
            @Override
            public void callBack(int resultCode, String message, List<Dentist> ts) {
                // The list is replaced wholesale even on a failed result, so a null list just
                // shows an empty screen.
                dentists = ts;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Every row shares this activity as its click listener, so no listener object is allocated per
     * row.
     */
    private View.OnClickListener getOnClickListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendIv:
                clickSend(v);
                break;
        }
    }

    /**
     * The clicked row's dentist travels as the view tag, set in getView; 2 is the chat type passed
     * for a one-to-one message.
     */
    private void clickSend(View v) {
        Dentist dentist = (Dentist) v.getTag();
        ActLauncher.messageAct(getActivity(), dentist.getId(), 2);
    }

    private class DentistAdapter extends BaseAdapter {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public int getCount() {
            return CollectionUtils.size(dentists);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandler vh = null;
            // Rows are recycled: only a fresh view is inflated and has its children looked up, and
            // the holder is kept as the row's tag for reuse.
            if (convertView == null) {
                convertView = inflate(R.layout.row_dentist);
                vh = new ViewHandler();
                vh.avatarIv = convertView.findViewById(R.id.avatarIv);
                vh.nameTv = convertView.findViewById(R.id.nameTv);
                vh.titleTv = convertView.findViewById(R.id.titleTv);
                vh.hospitalTv = convertView.findViewById(R.id.hospitalTv);
                vh.patientNumTv = convertView.findViewById(R.id.patientNumTv);
                vh.sendIv = convertView.findViewById(R.id.sendIv);

                convertView.setTag(vh);
            } else {
                vh = (ViewHandler) convertView.getTag();
            }

            Dentist dentist = dentists.get(position);
            BackgroundUtils.set(vh.avatarIv, dentist.getImgUrl());
            setText(vh.nameTv, dentist.getUsername());
            String titleStr = dentist.getDeptName();
            // Department and title are joined with a slash only when the department is present,
            // e.g. "口腔科/主任医师", or just "主任医师" with no department.
            titleStr = (TextUtils.isEmpty(titleStr) ? "" : titleStr + "/") + (TextUtils.isEmpty(dentist.getTitleName()) ? "" : dentist.getTitleName());
            setText(vh.titleTv, titleStr);
            setText(vh.hospitalTv, dentist.getHospName());
            setText(vh.patientNumTv, "患者" + dentist.getPatientnum() + "人");

            // The tag and listener are reset on every bind because a recycled row may still carry
            // the previous dentist.
            vh.sendIv.setTag(dentist);
            vh.sendIv.setOnClickListener(getOnClickListener());

            return convertView;
        }

        private class ViewHandler {

            public RoundedImageView avatarIv;

            public TextView nameTv;

            public TextView titleTv;

            public TextView hospitalTv;

            public TextView patientNumTv;

            public ImageView sendIv;
        }
    }
}
