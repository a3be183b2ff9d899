/*
 * Lists a patient's appointments, one row each, in a layout that also holds a header block and an
 * empty placeholder. notifyAdapter takes the appointments and an X-ray image list together and
 * redraws. Only the appointments drive the count and the rows. getView shows the header on the
 * first row only. It then fills the time range, tags, avatar, name, place and content from the
 * appointment at that position.
 */
package com.talvolor.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.model.Appoint;
import com.talvolor.android.model.XraysImg;
import com.talvolor.android.utils.AppointUtils;
import com.talvolor.android.view.AutoNextLineLinearlayout;
import com.talvolor.android.view.roundedimageview.RoundedImageView;
import com.torvenex.developtools.utils.CollectionUtils;

import core.activity.base.BaseAdapter;
import core.utils.BackgroundUtils;

import java.util.List;

public class PatientDetailsAdapter extends BaseAdapter {

    private Activity activity;
    private List<Appoint> appoints;
    private List<XraysImg> xraysImgs;

    public PatientDetailsAdapter(Activity context) {
        super();
        this.activity = context;
    }

    @Override
    public Appoint getItem(int position) {
        return appoints.get(position);
    }

    /**
     * Both lists are stored by reference. The count follows appoints only.
     */
    public void notifyAdapter(List<Appoint> appoints, List<XraysImg> xrayList) {
        this.appoints = appoints;
        xraysImgs = xrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(appoints);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHandler vh;

        if (convertView != null && convertView.getTag() != null) {
            vh = (ViewHandler) convertView.getTag();
        } else {
            convertView = inflate(R.layout.row_calendar_order_201609);

            vh = new ViewHandler();
            vh.titleLl = (LinearLayout) convertView.findViewById(R.id.titleLl);
            vh.dayTv = (TextView) convertView.findViewById(R.id.dayTv);
            vh.orderNumTv = (TextView) convertView.findViewById(R.id.orderNumTv);
            vh.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            vh.avatarRiv = (RoundedImageView) convertView.findViewById(R.id.avatarRiv);
            vh.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            vh.locLl = (LinearLayout) convertView.findViewById(R.id.locLl);
            vh.locTv = (TextView) convertView.findViewById(R.id.locTv);
            vh.contentTv = (TextView) convertView.findViewById(R.id.contentTv);

            vh.noItemLl = (LinearLayout) convertView.findViewById(R.id.noItemLl);
            vh.orderContentLl = (LinearLayout) convertView.findViewById(R.id.orderContentLl);

            vh.arrowIv = (ImageView) convertView.findViewById(R.id.arrowIv);
            vh.mLayoutTag = (AutoNextLineLinearlayout) convertView.findViewById(R.id.tag_layout);

            convertView.setTag(vh);
        }

        // Only the first row shows the header with its fixed title text, and the order count and
        // arrow are hidden there. Other rows hide the whole header block, which matters because
        // rows are recycled.
        if (position == 0) {
            viewVisible(vh.titleLl);
            setText(vh.dayTv, "预约记录");
            viewGone(vh.orderNumTv);
            viewGone(vh.arrowIv);
        } else {
            viewGone(vh.titleLl);
        }

        // The empty check chooses between the placeholder and the content block. Only the content
        // branch reads appoints, so get is never called on an empty list.
        if (CollectionUtils.isEmpty(appoints)) {
            viewVisible(vh.noItemLl);
            viewGone(vh.orderContentLl);
        } else {
            viewVisible(vh.orderContentLl);
            viewGone(vh.noItemLl);

            Appoint appoint = appoints.get(position);
            setText(vh.timeTv, getStartToEnd(appoint));
            AppointUtils.initTagView(activity, vh.mLayoutTag, appoint);
            // getPatient must be non-null here, as both the avatar and the name read from it.
            BackgroundUtils.set(vh.avatarRiv, appoint.getPatient().getHeadimgurl());
            setText(vh.nameTv, appoint.getPatient().getNickName());

            // A missing hospital hides the location row instead of showing blank text.
            if (appoint.getHospital() == null) {
                viewGone(vh.locLl);
            } else {
                viewVisible(vh.locLl);
                setText(vh.locTv, appoint.getHospital().getHosName());
            }
            setText(vh.contentTv, AppointUtils.getAppointContent(appoint.getAppointContentList()));
        }

        return convertView;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    private class ViewHandler {
        public LinearLayout titleLl;
        public TextView dayTv;
        public TextView orderNumTv;
        public TextView timeTv;
        public RoundedImageView avatarRiv;
        public TextView nameTv;
        public LinearLayout locLl;
        public TextView locTv;
        public TextView contentTv;
        public LinearLayout noItemLl, orderContentLl;
        public ImageView arrowIv;
        public AutoNextLineLinearlayout mLayoutTag;
    }

    /**
     * Builds the time range by slicing fixed positions, so both times must be at least 16
     * characters long or substring throws. With values shaped yyyy-MM-dd HH:mm:ss, the first 16
     * characters of the start keep the date plus HH:mm. Characters 11 to 15 of the end keep only
     * HH:mm, giving yyyy-MM-dd HH:mm~HH:mm.
     */
    private String getStartToEnd(Appoint appoint) {
        String startTime = appoint.getAppobeginTime().substring(0, 16);
        String endTime = appoint.getAppoendTime().substring(11, 16);
        return startTime + "~" + endTime;
    }
}
