/*
 * Shows one fixed-size tile, 75 by 96 dp, in one of three roles set by initView: a patient with
 * name, avatar and a hidden remove icon, or the add control, or the delete control. Taps go to the
 * container's ManagePatientListener. The remove icon reports the patient for deletion, the add
 * control asks to add members, and the delete control asks to show the remove icons. initView uses
 * child views found in onFinishInflate, so it must run on a tile inflated from its layout.
 */
package com.talvolor.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.model.Patient;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import core.utils.BackgroundUtils;

public class LabelPatientEditView extends RelativeLayout
{
    /* 控件宽度 */
    private int mWidth;
    /* 控件高度 */
    private int mHeight;
    /* 成员名称 */
    private TextView mTvName;
    /* 标签病患对应的BUTTON */
    private ImageView mImgPatient;
    /* 删除按钮 */
    private ImageView mImgRemove;

    /* 标签成员 */
    private Patient mPatient;
    /* 病患成员 */
    public static final int TYPE_PATIENT = 0x00;
    /* 增加成员 */
    public static final int TYPE_ADD = 0x0001;
    /* 减少成员 */
    public static final int TYPE_DELETE = 0x02;

    /**
     * A tile has the patient role until initView sets another.
     */
    private int mType = TYPE_PATIENT;

    private LabelPatientEditContainer.ManagePatientListener mListener;

    public LabelPatientEditView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LabelPatientEditView(Context context)
    {
        super(context);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // 每个标签的固定宽度
        mWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, getResources().getDisplayMetrics());
        // 每个标签的固定高度
        mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics());

        // Both sizes are fixed in dp and converted to pixels above; the container reads them for
        // layout params and grid spacing.
        mTvName = (TextView) this.findViewById(R.id.tv_name);
        mImgPatient = (ImageView) this.findViewById(R.id.img_patient);
        mImgRemove = (ImageView) this.findViewById(R.id.img_remove);
        // Remove icons start hidden and appear only through setRemoveVisibility in delete mode.
        mImgRemove.setVisibility(View.GONE);
        mImgRemove.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Control tiles never report a deletion; each return path calls the trace exit to
                // pair the enter call.
                if (mType != TYPE_PATIENT)
                {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if (mListener != null)
                {
                    // mPatient is still null if setPatient was not called, in which case the
                    // container only logs.
                    mListener.onDeleteCallback(mPatient);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public int getEditViewWidth()
    {
        return mWidth;
    }

    public int getEditViewHeight()
    {
        return mHeight;
    }

    public int getEditType()
    {
        return mType;
    }

    public void initView(int type)
    {
        this.mType = type;
        // Patient tiles get no avatar click handler here; only the control tiles react to taps on
        // the image.
        if (mType == TYPE_PATIENT)
        {
            mTvName.setVisibility(View.VISIBLE);
        } else
        {
            mImgPatient.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (mListener == null)
                    {
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    else
                    {
                        // Any control tile other than add is treated as the delete tile and
                        // switches the container into delete mode.
                        if (mType == TYPE_ADD)
                        {
                            mListener.onAddCallback();
                        } else
                        {
                            mListener.onChangeDeleteState(View.VISIBLE);
                        }
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            // Control tiles hide the name and show an icon in place of an avatar.
            mTvName.setVisibility(View.GONE);
            if (mType == TYPE_ADD)
            {
                mImgPatient.setBackgroundResource(R.drawable.icon_label_add_patient);
            } else
            {
                mImgPatient.setBackgroundResource(R.drawable.icon_label_delete_patient);
            }
        }
    }

    public void setRemoveVisibility(int visible)
    {
        // Control tiles have no remove icon to show, so the call is ignored for them.
        if (mType != TYPE_PATIENT)
            return;
        mImgRemove.setVisibility(visible);
    }

    /**
     * 设置点击可用状态
     */
    public void setControllEnabel(boolean flag)
    {
        // The container reads the delete tile's disabled state as delete mode being on; a disabled
        // image also fires no click, which blocks repeat taps while the mode is active.
        mImgPatient.setEnabled(flag);
    }

    /**
     * 获得控制button的状态
     */
    public boolean getControllEnabel()
    {
        return mImgPatient.isEnabled();
    }

    public void setPatient(Patient patient)
    {
        // Ignored for null and for control tiles, so a control tile stays blank even if this is
        // called on it.
        if (patient == null || mType != TYPE_PATIENT)
            return;
        this.mPatient = patient;
        mTvName.setText(patient.getNickName());
        // 加载头像
        BackgroundUtils.set(mImgPatient, patient.getHeadimgurl());
    }

    public void setManagerListener(LabelPatientEditContainer.ManagePatientListener lis)
    {
        this.mListener = lis;
    }

}
