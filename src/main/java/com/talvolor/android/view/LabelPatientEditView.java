/*
 * A fixed-size tile that shows either a patient, with name, avatar and a remove icon hidden at
 * first, or a bare add or delete control image. The grid inflates it, sets its listener, calls
 * initView with the type, and only then calls setPatient, which ignores every tile that is not a
 * patient.
 */
package com.talvolor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.torvenex.developtools.loadimage.GlideUtils;

import renravik.cacheutils.bean.Patient;

import unnamed.ControlButtonClickListener;
import unnamed.RemovePatientClickListener;

public class LabelPatientEditView extends RelativeLayout {
	private int mWidth;
	private int mHeight;
	private TextView mTvName;
	private ImageView mImgPatient;
	private ImageView mImgRemove;
	public static final int TYPE_PATIENT = 0;
	public static final int TYPE_ADD = 1;
	public static final int TYPE_DELETE = 2;
	public int mType = TYPE_PATIENT;
	public Patient mPatient;
	public LabelPatientEditContainer.ManagePatientListener mListener;
	
	public LabelPatientEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LabelPatientEditView(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The size is fixed at 75 by 96 dp, converted to pixels for the display; until inflation
		// finishes both stay 0, and the grid divides the screen width by this width.
		this.mWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 75, getResources()
						.getDisplayMetrics());
		this.mHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 96, getResources()
						.getDisplayMetrics());
		mTvName = (TextView) findViewById(R.id.tv_name);
		mImgPatient = (ImageView) findViewById(R.id.img_patient);
		mImgRemove = (ImageView) findViewById(R.id.img_remove);
		mImgRemove.setVisibility(View.GONE);
		// Every tile gets this listener, but setRemoveVisibility only changes the icon on patient
		// tiles.
		mImgRemove.setOnClickListener(new RemovePatientClickListener(this));
	}
	
	public int getEditViewWidth(){
		return mWidth;
	}
	
	public int getEditViewHeight(){
		return mHeight;
	}
	
	public void initView(int type) {
		this.mType = type;
		if (mType == TYPE_PATIENT) {
			mTvName.setVisibility(View.VISIBLE);
		} else {
			// Control tiles take clicks on the image itself; any type other than TYPE_ADD gets the
			// delete image.
			mImgPatient.setOnClickListener(new ControlButtonClickListener(this));
			mTvName.setVisibility(View.GONE);
			if (mType == TYPE_ADD) {
				mImgPatient.setBackgroundResource(R.mipmap.white_add);
			} else {
				mImgPatient.setBackgroundResource(R.mipmap.white_delete);
			}
		}
	}
	
	/**
	 * 设置“删除”按钮的（隐藏/显示）
	 * @param visibility
	 */
	public void setRemoveVisibility(int visibility){
		if (mType == TYPE_PATIENT) {
			mImgRemove.setVisibility(visibility);
		}
	}

	/**
	 * 控制按钮是否可点击
	 */
	public void setControllEnabel(boolean isEnabled) {
		// For control tiles this image carries the click listener, so disabling it stops their
		// taps.
		mImgPatient.setEnabled(isEnabled);
	}
	/**
	 * 控制按钮是否可点击
	 */
	public boolean getControllEnabel() {
		return mImgPatient.isEnabled();
	}
	
	public void setPatient(Patient patient) {
		if (patient == null || mType != TYPE_PATIENT) {
			return;
		}
		mPatient = patient;
		mTvName.setText(mPatient.getNickName());
		// The avatar loads from the patient's image URL, with default_avatar as the placeholder.
		GlideUtils.getInstance().loadImage(getContext(), patient.getHeadimgurl(), mImgPatient, R.mipmap.default_avatar);
	}
	
	public void setManagerListener(final LabelPatientEditContainer.ManagePatientListener listener) {
		mListener = listener;
	}
}
