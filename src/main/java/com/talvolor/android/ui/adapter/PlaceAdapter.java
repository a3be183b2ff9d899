/*
 * Lists hospitals linked to a dentist and lets the user pick a default one, or edit and delete
 * some entries. notifyAdapter stores the hospital list, the selected hospital id and a dentist.
 * getView uses these for each row's type label, selection mark, certification notice or default
 * controls, and the name's maximum width. Tapping the default controls calls setDefaultAddress,
 * which sends the choice through AppointAPI and, on success, updates the flags and asks the host
 * activity to reload.
 */
package com.talvolor.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.AppointAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.model.Hospital;
import com.talvolor.android.ui.calendar.CurePlaceActivity;
import com.talvolor.android.utils.LoginUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.torvenex.developtools.utils.CollectionUtils;
import com.torvenex.developtools.utils.TextUtils;

import core.activity.base.BaseAdapter;
import core.utils.MobileUtils;

import renravik.viewtools.ViewUtils;

import java.util.List;

public class PlaceAdapter extends BaseAdapter{

    private Activity activity;
    private List<Hospital> mArrayList;
    /**
     * Id of the selected hospital; the row whose id equals it shows selectIv.
     */
    private String hosId;
    private boolean isMe;
    /**
     * Used as the dentist id when the logged-in user's type is 3, and passed along when editing a
     * place.
     */
    private Dentist dentist;

    /**
     * Recomputed on every getView call before use, so it only holds the width for the row being
     * bound.
     */
    private int maxWidth;

    public PlaceAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    public void notifyAdapter(List<Hospital> arrayList, boolean isMe, String hosId, Dentist dentist) {
        this.mArrayList = arrayList;
        this.isMe = isMe;
        this.hosId = hosId;
        this.dentist = dentist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(mArrayList);
    }

    public List<Hospital> getList() {
        return mArrayList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder;

        if (convertView != null && convertView.getTag() != null) {// 有convertView，按tag复用
            mHolder = (Holder) convertView.getTag();
        } else {// 无convertView，重新创建并设置tag
            convertView = inflate(R.layout.row_cure_place);
            mHolder = new Holder();

            // viewHolder里赋值
            mHolder.hospitalTv = (TextView) convertView.findViewById(R.id.hospitalTv);
            mHolder.hospitalTypeTv = (TextView) convertView.findViewById(R.id.hospitalTypeTv);
            mHolder.addressTv = (TextView) convertView.findViewById(R.id.addressTv);
            mHolder.morenTv = (TextView) convertView.findViewById(R.id.morenTv);
            mHolder.verifyTv = (TextView) convertView.findViewById(R.id.verifyTv);
            mHolder.selectIv = (ImageView) convertView.findViewById(R.id.selectIv);
            mHolder.chooseIv = (ImageView) convertView.findViewById(R.id.chooseIv);
            mHolder.totalLl = (LinearLayout) convertView.findViewById(R.id.totalLl);
            mHolder.morenLl = (LinearLayout) convertView.findViewById(R.id.morenLl);
            mHolder.mTextModify = (TextView) convertView.findViewById(R.id.modify_text);
            mHolder.mTextDelete = (TextView) convertView.findViewById(R.id.delete_text);

            convertView.setTag(mHolder);
        }

        final Hospital h = mArrayList.get(position);

        setText(mHolder.hospitalTv, h.getHosName());

        // Types 0 and 1 hide modify and delete; any other type shows them.
        if ("1".equals(h.getHosType() + "") || "0".equals(h.getHosType() + "")) {
            ViewUtils.viewGone(mHolder.mTextModify, mHolder.mTextDelete);
        } else {
            ViewUtils.viewVisible(mHolder.mTextModify, mHolder.mTextDelete);
        }
        // 屏幕宽度减去左右各10dp边距
        maxWidth = MobileUtils.getScreenWidth() - dpToPx(10) * 2;

        // Only type 0 gets a label. Its color string goes through Color.parseColor, which throws
        // IllegalArgumentException for a value it cannot parse.
        if (h.getHosType() == 0) {
            ViewUtils.viewVisible(mHolder.hospitalTypeTv);
            mHolder.hospitalTypeTv.setText(h.getTypeStr());
            mHolder.hospitalTypeTv.setBackgroundColor(Color.parseColor(h.getTypeColor()));
        } else {
            ViewUtils.viewGone(mHolder.hospitalTypeTv);
        }
        // getId must be non-null, and a null hosId leaves every mark invisible. INVISIBLE keeps
        // the mark's space, so names line up across rows.
        if (h.getId().equals(hosId)) {
            viewVisible(mHolder.selectIv);
        } else {
            viewInvisible(mHolder.selectIv);
        }

        // An uncertified type 1 place shows the notice and hides the default controls. The notice
        // text's width is taken off maxWidth so the name does not run into it. All other places
        // get the default controls and fresh click handlers.
        if (h.getCertFlag() == 0 && h.getHosType() == 1) {
            viewVisible(mHolder.verifyTv);
            maxWidth -= TextUtils.getTextWidth(mHolder.verifyTv, "需多点执业认证-补位使用");
            viewGone(mHolder.morenLl);
        } else {
            viewGone(mHolder.verifyTv);
            viewVisible(mHolder.morenLl);
            // The default place shows the selected icon with black text. Others show the normal
            // icon in grey with the prompt to set it.
            if (h.getIsDefault() == 1) {
                mHolder.chooseIv.setBackgroundResource(R.drawable.address_selected);
                mHolder.morenTv.setTextColor(Color.parseColor("#000000"));
                mHolder.morenTv.setText("默认地点");
            } else {
                mHolder.chooseIv.setBackgroundResource(R.drawable.address_normal);
                mHolder.morenTv.setTextColor(Color.parseColor("#cccccc"));
                mHolder.morenTv.setText("设为默认地点");
            }

            // Each listener reads the bean from the view's tag, so a recycled view always acts on
            // the item it was last bound to.
            mHolder.morenTv.setTag(h);
            mHolder.morenTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    Hospital h = (Hospital) v.getTag();
                    // Tapping an entry that is already default sends no request.
                    if (h.getIsDefault() != 1) setDefaultAddress(h);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            mHolder.chooseIv.setTag(h);
            mHolder.chooseIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    Hospital h = (Hospital) v.getTag();
                    if (h.getIsDefault() != 1) setDefaultAddress(h);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            mHolder.mTextModify.setTag(h);
            mHolder.mTextModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    Hospital h = (Hospital) v.getTag();
                    ActLauncher.addCurePlace(activity, h, dentist);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            mHolder.mTextDelete.setTag(h);
            mHolder.mTextDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    Hospital h = (Hospital) v.getTag();
                    // Delete is only acted on when the host is a CurePlaceActivity; elsewhere the
                    // tap does nothing.
                    if(activity instanceof CurePlaceActivity ){
                        ((CurePlaceActivity)activity).deleteOneselfAddress(h.getId());
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        // Applied after the notice branch, so the reduced width is used whenever the notice is
        // shown.
        mHolder.hospitalTv.setMaxWidth(maxWidth);

        if (TextUtils.isEmpty(h.getAddress())) {
            viewGone(mHolder.addressTv);
        } else {
            viewVisible(mHolder.addressTv);
            setText(mHolder.addressTv, h.getAddress());
        }

        // The last row gets a 20dp bottom margin. The reset to 0 is needed because recycled rows
        // keep their old margin.
        if (isLastItem(position)) {
            ViewUtils.setBottomMargin(mHolder.totalLl, dpToPx(20));
        } else {
            ViewUtils.setBottomMargin(mHolder.totalLl, 0);
        }

        return convertView;
    }

    /**
     * For user type 3 the id comes from the dentist field, which must then have been set through
     * notifyAdapter. Otherwise the logged-in user's own id is used.
     */
    private void setDefaultAddress(final Hospital h) {
        String dentistId;
        if (LoginUtils.getMe().getUserType() == 3) {
            dentistId = dentist.getId();
        } else {
            dentistId = LoginUtils.getMeId();
        }

        new AppointAPI(getContext()).setDentHosDefault(h.getId(), dentistId, new ModelCallBack<String>() {   //设置默认地点的接口.
            @Override
            public void callBack(int code, String desc, String t) {
                // On code 0 the loop clears the flag on any row marked default and sets it on h
                // once a non-default row matches h's id. The activity is then cast to
                // CurePlaceActivity to reload, so the adapter must be hosted by one. Other codes
                // change nothing.
                if (code == 0) {
                    for (int i = 0; i < getList().size(); i++) {
                        Hospital h1 = getList().get(i);
                        if (h1.getIsDefault() == 1) {
                            h1.setIsDefault(0);
                        } else if (h1.getId().equals(h.getId())) {
                            h.setIsDefault(1);
                        }
                    }
                    ((CurePlaceActivity) activity).deleteRefreshList();
                }
            }
        });
    }

    @Override
    public Context getContext() {
        return activity;
    }

    /**
     * Caches every view getView touches, so findViewById runs once per inflated row.
     */
    private class Holder {
        public TextView hospitalTv, hospitalTypeTv, addressTv, verifyTv;
        public ImageView chooseIv, selectIv;
        public LinearLayout totalLl;
        public LinearLayout morenLl;
        public TextView morenTv, mTextModify, mTextDelete;
    }

}
