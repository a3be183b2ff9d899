/*
 * Lists transfer-patient contacts grouped by initial, with a section header at the start of each
 * group. notifyAdapter supplies both the contact list and a map from initial to the position where
 * that group's header belongs, so it must run before any row is drawn. getView then reuses or
 * inflates a row through the ViewHandler tag and picks one of three avatar layouts (three, four or
 * five images) from the assistant image URLs. It also turns the type and status codes into
 * labelled, coloured tags.
 */
package com.talvolor.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.ui.contacts.bean.ContactBaseResponse;
import renravik.cacheutils.bean.TransferPatientResponse;
import com.talvolor.android.view.roundedimageview.RoundedImageView;
import com.torvenex.developtools.utils.CollectionUtils;

import core.activity.base.BaseAdapter;
import core.utils.BackgroundUtils;

import renravik.viewtools.ViewUtils;

import java.util.List;
import java.util.Map;

public class TransferPatientAdapter extends BaseAdapter {

    /**
     * Serves as the context returned by getContext and as the source of the colour resources for
     * the type and status tags.
     */
    private Activity activity;

    /**
     * Each element must return a non-null getTransferPatientList(), because getView reads the
     * row's details from it without a check.
     */
    private List<ContactBaseResponse> contactsList;

    /**
     * Maps an initial to the one row that shows its header; for example, "B" -> 3 puts the "B"
     * title on row 3, while later "B" rows show only the divider.
     */
    private Map<String, Integer> initialMap;

    public TransferPatientAdapter(Activity context) {
        activity = context;
    }

    /**
     * Stores both references together, since getView looks up every contact's initial in the map.
     */
    public void notifyAdapter(List<ContactBaseResponse> list, Map<String, Integer> map) {
        contactsList = list;
        initialMap = map;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(contactsList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHandler vh = null;
        // A recycled view without a tag is treated like a new one, so the cast in the else branch
        // only sees holders set here.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflate(R.layout.transfer_patient_item);
            vh = new ViewHandler();
            vh.dividerView = convertView.findViewById(R.id.dividerView);
            vh.mTextTitle = (TextView) convertView.findViewById(R.id.titleTv);
            vh.mTextName = (TextView) convertView.findViewById(R.id.nameTv);
            vh.mTextContent = (TextView) convertView.findViewById(R.id.content);
            vh.mTextType = (TextView) convertView.findViewById(R.id.type);
            vh.mTextStatus = (TextView) convertView.findViewById(R.id.status);
            vh.avatarRl3 = (RelativeLayout) convertView.findViewById(R.id.avatarRl3);
            vh.avatarRl4 = (RelativeLayout) convertView.findViewById(R.id.avatarRl4);
            vh.avatarRl5 = (RelativeLayout) convertView.findViewById(R.id.avatarRl5);
            vh.avatar1Riv = (RoundedImageView) convertView.findViewById(R.id.avatar1Riv);
            vh.avatar2Riv = (RoundedImageView) convertView.findViewById(R.id.avatar2Riv);
            vh.avatar3Riv = (RoundedImageView) convertView.findViewById(R.id.avatar3Riv);
            vh.avatarFour1Riv = (RoundedImageView) convertView.findViewById(R.id.four_avatar1Riv);
            vh.avatarFour2Riv = (RoundedImageView) convertView.findViewById(R.id.four_avatar2Riv);
            vh.avatarFour3Riv = (RoundedImageView) convertView.findViewById(R.id.four_avatar3Riv);
            vh.avatarFour4Riv = (RoundedImageView) convertView.findViewById(R.id.four_avatar4Riv);
            vh.avatarFive1Riv = (RoundedImageView) convertView.findViewById(R.id.five_avatar1Riv);
            vh.avatarFive2Riv = (RoundedImageView) convertView.findViewById(R.id.five_avatar2Riv);
            vh.avatarFive3Riv = (RoundedImageView) convertView.findViewById(R.id.five_avatar3Riv);
            vh.avatarFive4Riv = (RoundedImageView) convertView.findViewById(R.id.five_avatar4Riv);
            vh.avatarFive5Riv = (RoundedImageView) convertView.findViewById(R.id.five_avatar5Riv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHandler) convertView.getTag();
        }

        ContactBaseResponse contact = contactsList.get(position);
        Integer index = initialMap.get(contact.getInitial());
        // The null check comes first because comparing the Integer with the int position unboxes
        // it, and unboxing null would throw.
        if (index != null && index == position) {
            viewVisible(vh.mTextTitle);
            viewGone(vh.dividerView);
            setText(vh.mTextTitle, contact.getInitial());
        } else {
            viewGone(vh.mTextTitle);
            viewVisible(vh.dividerView);
        }

        TransferPatientResponse info = contactsList.get(position).getTransferPatientList();

        String fromAssistant = info.getFromAssistantImgUrl();
        String toAssistant = info.getToAssistantImgUrl();

        // The checks test only for null, so an empty string counts as present. Every branch sets
        // the visibility of all three avatar containers, because a recycled row may still show the
        // previous row's layout.
        if (fromAssistant != null && toAssistant != null) {
            ViewUtils.viewGone(vh.avatarRl3);
            ViewUtils.viewGone(vh.avatarRl4);
            ViewUtils.viewVisible(vh.avatarRl5);
            BackgroundUtils.set(vh.avatarFive1Riv, info.getFromDentistImgUrl());
            BackgroundUtils.set(vh.avatarFive2Riv, info.getToDentistImgUrl());
            BackgroundUtils.set(vh.avatarFive3Riv, info.getPatientImgUrl());
            BackgroundUtils.set(vh.avatarFive4Riv, fromAssistant);
            BackgroundUtils.set(vh.avatarFive5Riv, toAssistant);
        } else if (fromAssistant == null && toAssistant == null) {
            ViewUtils.viewVisible(vh.avatarRl3);
            ViewUtils.viewGone(vh.avatarRl4);
            ViewUtils.viewGone(vh.avatarRl5);
            BackgroundUtils.set(vh.avatar1Riv, info.getFromDentistImgUrl());
            BackgroundUtils.set(vh.avatar2Riv, info.getToDentistImgUrl());
            BackgroundUtils.set(vh.avatar3Riv, info.getPatientImgUrl());
        } else {
            // Exactly one assistant URL is null here; the single extra slot falls back to
            // toAssistant when fromAssistant is null or empty.
            String url = fromAssistant;
            if (TextUtils.isEmpty(fromAssistant))
                url = toAssistant;
            ViewUtils.viewGone(vh.avatarRl3);
            ViewUtils.viewVisible(vh.avatarRl4);
            ViewUtils.viewGone(vh.avatarRl5);
            BackgroundUtils.set(vh.avatarFour1Riv, info.getFromDentistImgUrl());
            BackgroundUtils.set(vh.avatarFour2Riv, info.getToDentistImgUrl());
            BackgroundUtils.set(vh.avatarFour3Riv, info.getPatientImgUrl());
            BackgroundUtils.set(vh.avatarFour4Riv, url);
        }

        // Name and remark are written on every bind, so a reused row never keeps stale text.
        setText(vh.mTextName, info.getUserName());
        setText(vh.mTextContent, info.getRemark());

        // Type "0" shows the incoming label and colour, and "1" shows the outgoing ones. Any other
        // value, including null, hides the tag, which the two visible branches undo on reuse.
        if ("0".equals(info.getType())) {
            viewVisible(vh.mTextType);
            setText(vh.mTextType, "转入");
            vh.mTextType.setBackgroundColor(activity.getResources().getColor(R.color.referral_relation_come));
        } else if ("1".equals(info.getType())) {
            viewVisible(vh.mTextType);
            setText(vh.mTextType, "转出");
            vh.mTextType.setBackgroundColor(activity.getResources().getColor(R.color.referral_relation_out));
        } else {
            viewGone(vh.mTextType);
        }

        // Status "0" (cancelled) and the fallback (completed) share the finish colour. Any
        // unrecognised value, including null, shows as completed.
        if ("0".equals(info.getStatus())) {
            setText(vh.mTextStatus, "已取消");
            vh.mTextStatus.setBackgroundColor(activity.getResources().getColor(R.color.referral_finish));
        } else if ("1".equals(info.getStatus())) {
            setText(vh.mTextStatus, "进行中");
            vh.mTextStatus.setBackgroundColor(activity.getResources().getColor(R.color.referral_ing));
        } else if ("2".equals(info.getStatus())) {
            setText(vh.mTextStatus, "待确认");
            vh.mTextStatus.setBackgroundColor(activity.getResources().getColor(R.color.referral_wait));
        } else {
            setText(vh.mTextStatus, "已完成");
            vh.mTextStatus.setBackgroundColor(activity.getResources().getColor(R.color.referral_finish));
        }
        return convertView;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated, not on every
     * bind.
     */
    private class ViewHandler {

        public View dividerView;

        public TextView mTextTitle;

        public TextView mTextName;

        public TextView mTextContent;

        public TextView mTextType;

        public TextView mTextStatus;

        /**
         * Container for the three-avatar layout (avatar1Riv to avatar3Riv): from dentist, to
         * dentist, patient.
         */
        public RelativeLayout avatarRl3;

        public RoundedImageView avatar1Riv;

        public RoundedImageView avatar2Riv;

        public RoundedImageView avatar3Riv;

        /**
         * Container for the four-avatar layout; the fourth image holds whichever assistant URL is
         * present.
         */
        public RelativeLayout avatarRl4;

        public RoundedImageView avatarFour1Riv;

        public RoundedImageView avatarFour2Riv;

        public RoundedImageView avatarFour3Riv;

        public RoundedImageView avatarFour4Riv;

        /**
         * Container for the five-avatar layout, used when both assistant URLs are non-null.
         */
        public RelativeLayout avatarRl5;

        public RoundedImageView avatarFive1Riv;

        public RoundedImageView avatarFive2Riv;

        public RoundedImageView avatarFive3Riv;

        public RoundedImageView avatarFive4Riv;

        public RoundedImageView avatarFive5Riv;

    }
}
