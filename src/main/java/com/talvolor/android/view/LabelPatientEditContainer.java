/*
 * Lays out a label's patients as a grid of fixed-size tiles inside a RelativeLayout. Each tile is
 * placed by top and left margins computed from a slot index, not by relative rules. Once built,
 * the grid ends with an add tile and a delete tile: a new patient tile takes the slot just before
 * them, and the two controls move forward. mViewMap maps patient ids, plus the keys "add" and
 * "delete", to their tiles, while mList and mAddPatientList hold the shown and newly added
 * patients. The lists and map are created in onFinishInflate, so the container must be inflated
 * from a layout before any other method is used.
 */
package com.talvolor.android.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.talvolor.android.CoreApplication;
import com.talvolor.android.R;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.MobileUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.LabelResponse;
import renravik.cacheutils.bean.Patient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.LogUtil;

import unnamed.ContainerPatientListener;
import unnamed.LabelPatientDeleteCallback;

public class LabelPatientEditContainer extends RelativeLayout {
	/**
	 * Set once the column count and gaps have been computed from the first tile positioned; every
	 * later tile reuses them.
	 */
	private boolean isInitMarginWidth;
	/**
	 * True while the add and delete tiles are children and registered in mViewMap.
	 */
	private boolean isInitControllView;
	private int mScreenWidth;
	/**
	 * Tiles per row, used to split a slot index into row and column.
	 */
	private int mPerLineCnt;
	private int finalMarginHeight;
	private int finalMarginWidth;
	/**
	 * 该标签下所有标签成员
	 */
	public List<Patient> mList;
	/**
	 * 待添加到该标签下的所有标签成员
	 */
	public List<Patient> mAddPatientList;
	public HashMap<String, LabelPatientEditView> mViewMap;
	public Activity act;
	public final ManagePatientListener mListener;

	public LabelPatientEditContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListener = new ContainerPatientListener(this);
	}
	
	public LabelPatientEditContainer(Context context) {
		super(context);
		mListener = new ContainerPatientListener(this);
	}

	private LabelResponse mLabel;
	
	public void setLabel(LabelResponse mLabel) {
		this.mLabel = mLabel;
	}
	
	public void setContextActivity(Activity act) {
		this.act = act;
	}
	
	/**
	 * Joins, with commas, the ids of queued patients that still have a tile, so a queued patient
	 * whose tile is gone from mViewMap is left out; ids a and b give "a,b", and an empty queue
	 * gives an empty string.
	 */
	public String getAddPatientIds() {
		StringBuilder tempBuilder = new StringBuilder();
		int size = CollectionUtils.size(mAddPatientList);
		if (size == 0) {
			return "";
		}
		Patient tempPatient;
		String tempResult;
		for (int i = 0; i < size; i++) {
			tempPatient = mAddPatientList.get(i);
			LabelPatientEditView tempView = mViewMap.get(tempPatient.getId());
			if(tempView == null){
				continue;
			}
			tempBuilder.append(mAddPatientList.get(i).getId()).append(",");
		}
		tempResult = tempBuilder.toString();
		// The loop appends a comma after every id, so the last character is cut off here.
		if (TextTools.isNotBlank(tempResult)){
			tempResult = tempResult.substring(0, tempResult.length()-1);
		}
		return tempResult;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mScreenWidth = MobileUtils.getScreenWidth(getContext());
		mList = new ArrayList<Patient>();
		this.mAddPatientList = new ArrayList<Patient>();
		mViewMap = new HashMap<String, LabelPatientEditView>();
	}
		
	/**
	 * 重置标签成员界面，只保留控制按钮
	 */
	private void resetLabelPatients() {
		// Views, map and both lists are cleared together so that no stale id keeps a patient from
		// getting a new tile; the control tiles are then rebuilt at slots 0 and 1.
		removeAllViews();
		mViewMap.clear();
		mList.removeAll(mList);
		mAddPatientList.removeAll(mAddPatientList);
		isInitControllView = false;
		addControllView(0);
	}
	
	/**
	 * 刷新该标签成员（清除原先所有成员）
	 * @param members
	 */
	public void initPatientList(List<Patient> members) {
		// More than three members selects horizontal centring, otherwise left gravity.
		if (CollectionUtils.size(members) > 3) {
			setGravity(Gravity.CENTER_HORIZONTAL);
		} else {
			setGravity(Gravity.LEFT);
		}
		// The reset runs before the empty check, so an empty or null list still leaves the two
		// control tiles.
		resetLabelPatients();
		if (CollectionUtils.size(members) == 0) {
			return;// 没有标签成员
		}
		updatePatientsList(members);
	}

	/**
	 * 标签添加成员
	 * @param members
	 */
	public void addPatientList(List<Patient> members) {
		// Gravity here follows the count shown before this call, not counting the members being
		// added.
		if (CollectionUtils.size(mList) > 3) {
			setGravity(Gravity.CENTER_HORIZONTAL);
		} else {
			setGravity(Gravity.LEFT);
		}
		int size = CollectionUtils.size(members);
		if (size == 0) {
			return;
		}

		String tempKey;
		Patient tempPatient;
		for (int i = 0; i < size; i++) {
			tempPatient = members.get(i);
			tempKey = tempPatient.getId();
			// Checked before updatePatientsList creates any tiles, so only patients without a tile
			// yet are queued as new.
			if (!mViewMap.containsKey(tempKey)) {
				mAddPatientList.add(tempPatient);
			}
		}
		updatePatientsList(members);
	}
		
	/**
	 * 清理待添加标签成员
	 */
	public void clearAddPatientList() {
		mAddPatientList.removeAll(mAddPatientList);
	}
	
	/**
	 * Adds a tile for each member whose id has no tile yet, in list order, and records it in
	 * mViewMap and mList; members already shown are ignored.
	 */
	private void updatePatientsList(List<Patient> members) {
		LogUtil.i("---更新标签成员列表＝" + members.toString());
		int size = CollectionUtils.size(members);
		boolean isNeedUpdatePosition = false;
		String tempKey;
		Patient tempPatient;
		LabelPatientEditView tempView;
		for (int i = 0; i < size; i++) {
			tempPatient = members.get(i);
			tempKey = tempPatient.getId();
			if (!mViewMap.containsKey(tempKey)) {
				isNeedUpdatePosition = true;
				// With the controls present, the new tile takes the slot the add tile held: two
				// patients plus both controls make four children, so the new tile goes to slot 4 −
				// 2 = 2.
				int index = getChildCount();
				if (isInitControllView) {
					index -= 2;
				}
				tempView = addChildView(LabelPatientEditView.TYPE_PATIENT, index);
				tempView.setPatient(tempPatient);
				mViewMap.put(tempPatient.getId(), tempView);
				mList.add(tempPatient);
								
			}
		}
		// The controls are appended at the end only when absent; otherwise they are moved to the
		// last two slots, and only if a tile was actually added.
		if (!isInitControllView) {
			addControllView(getChildCount());
		} else {
			if (isNeedUpdatePosition) {
				changeControllViewPosition();
			}
		}
	}
	
	/**
	 * 添加控制按钮到容器中
	 * @param index
	 */
	private void addControllView(int index) {
		// The add tile takes index and the delete tile index plus one; both are stored under fixed
		// keys so that changeControllViewPosition and changeAllChildPosition can find them.
		LabelPatientEditView tempView = addChildView(LabelPatientEditView.TYPE_ADD, index++);
		mViewMap.put("add", tempView);
		tempView = addChildView(LabelPatientEditView.TYPE_DELETE, index);
		mViewMap.put("delete", tempView);
		isInitControllView = true;
	}
	
	/**
	 * 有新标签成员添加，调整控制按钮的位置
	 */
	private void changeControllViewPosition() {
		// The controls are the last two of all children: continuing the example, five children put
		// add at slot 3 and delete at slot 4.
		int size = getChildCount() - 2;
		LabelPatientEditView addView = mViewMap.get("add");
		LabelPatientEditView deleteView = mViewMap.get("delete");
		setPositionByIndex(addView, size++);
		setPositionByIndex(deleteView, size);
	}
		
	/**
	 * 添加view到该容器中，并设置好位置
	 * @param type
	 * @param index
	 * @return 已设置好位置的view
	 */
	private LabelPatientEditView addChildView(int type, int index) {
		// Every tile is inflated from the same item layout and wired to the shared listener, and
		// it is sized by its own width and height; addView appends it to the child list, while its
		// grid slot comes only from index.
		LabelPatientEditView labelPatientEditView = (LabelPatientEditView) LayoutInflater
				.from(getContext()).inflate(R.layout.label_details_item, null);
		labelPatientEditView.setManagerListener(mListener);
		labelPatientEditView.initView(type);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				labelPatientEditView.getEditViewWidth(),
				labelPatientEditView.getEditViewHeight());
		labelPatientEditView.setLayoutParams(params);
		addView(labelPatientEditView);
		this.setPositionByIndex(labelPatientEditView, index);
		return labelPatientEditView;
	}

	/**
	 * 标签成员之间的间距
	 */
	private void initContainerMargin(LabelPatientEditView labelPatientEditView) {
		// Finds how many tiles fit per row with at least a 10 dp gap, starting from 3, then
		// spreads the leftover width into equal gaps. Example: screen 1080 px, tile 225 px, gap 30
		// px gives maxPerLineCnt 4; at i = 3, 795 < 1080 and i is the last loop value, and 255 × 4
		// + 30 = 1050 < 1080 keeps 4 per row, so finalMarginWidth = (1080 − 900) / 5 = 36.
		int startPerLineCnt = 3;
		int patientViewWidth = labelPatientEditView.getEditViewWidth();
		int marginMinWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		int maxPerLineCnt = (mScreenWidth) / patientViewWidth; // 每行最大成员个数 ＝ 屏幕宽度 ／ 最小成员View的宽度
		int i;
		mPerLineCnt = 3; // 每行实际显示的成员个数，从3开始增加，间距不足时取前一个值
		// When maxPerLineCnt is 3 or less, the loop does not run and the count stays at 3.
		for (i = startPerLineCnt; i < maxPerLineCnt; i++) {
			if((patientViewWidth + marginMinWidth) * i + marginMinWidth >= mScreenWidth){
				mPerLineCnt = i - 1;
				break;
			} else if (i == (maxPerLineCnt - 1)) {
				if ((patientViewWidth + marginMinWidth) * maxPerLineCnt + marginMinWidth >= mScreenWidth) {
					mPerLineCnt = maxPerLineCnt - 1;
				} else {
					mPerLineCnt = maxPerLineCnt;
				}
			}
		}
		// 计算左右间距
		finalMarginWidth = (mScreenWidth - patientViewWidth * mPerLineCnt) / (mPerLineCnt + 1);
		// Rows are separated by the 10 dp minimum, not by the spread horizontal gap.
		finalMarginHeight = marginMinWidth;
		isInitMarginWidth = true;
	}

	private void setPositionByIndex(LabelPatientEditView labelPatientEditView, int index) {
		LayoutParams addParams = (LayoutParams) labelPatientEditView.getLayoutParams();
		// -1 is RelativeLayout's value for an enabled rule; both anchors make the margins below
		// measure from the container's top-left corner.
		addParams.addRule(ALIGN_PARENT_TOP, -1);
		addParams.addRule(ALIGN_PARENT_LEFT, -1);
		// The first tile positioned fixes the grid metrics for every later one.
		if(!isInitMarginWidth){
			initContainerMargin(labelPatientEditView);
		}
		int patientViewWidth = labelPatientEditView.getEditViewWidth();
		int patientViewHeight = labelPatientEditView.getEditViewHeight();
		// Example with 4 per row, 225 by 288 px tiles and gaps of 36 and 30 px: slot 5 is row 1,
		// column 1, giving top 318 and left 261.
		int rowIndex = (index) / mPerLineCnt;
		int colIndex = (index) % mPerLineCnt;
		addParams.topMargin = (patientViewHeight + finalMarginHeight) * rowIndex;
		addParams.leftMargin = (patientViewWidth + finalMarginWidth) * colIndex;
	}
	
	/**
	 * 所有标签成员View重新定位
	 */
	public final void changeAllChildPosition() {
		// Taking the controls out first lets the remaining tiles be renumbered 0 to n − 1 in child
		// order, closing any gap, before the controls return at slots n and n + 1.
		removeView(mViewMap.get("add"));
		removeView(mViewMap.get("delete"));
		mViewMap.remove("add");
		mViewMap.remove("delete");
		isInitControllView = false;

		int size = getChildCount();
		for (int i = 0; i < size; i++) {
			setPositionByIndex((LabelPatientEditView) getChildAt(i), i);
		}
		addControllView(size);
	}

	/**
	 * 从列表中移除第一个id为pid的成员
	 */
	public final void removeLabelPatient(List<Patient> members, String pid) {
		int size = CollectionUtils.size(members);
		Patient tempPatient;
		for (int i = 0; i < size; i++) {
			tempPatient = members.get(i);
			if (tempPatient.getId().equals(pid)) {
				// Stops at the first match: removing shifts later elements down, so going on with
				// the old size would step past the end.
				members.remove(i);
				break;
			}
		}
	}
	
	/**
	 * 网络请求，删除某个标签之下的某个标签成员
	 * @param patient
	 */
	public final void deletePatient(Patient patient) {
		// Without a label there is no label id to send, so nothing is requested.
		if (mLabel == null) {
			return;
		}
		String patientId = patient.getId();
		// The callback receives this container and the patient id to handle the result.
		NetRequest.deleteLabelPatient(
				CoreApplication.getInstance(), mLabel.getId(), patientId,
				new LabelPatientDeleteCallback(this, patientId));
	}
	
	/**
	 * Callbacks shared by every tile through mListener, which the constructors create as a
	 * ContainerPatientListener on this container.
	 */
	public interface ManagePatientListener {
		
		void onChangeDeleteState(int mode);

		void onDeleteCallback(Patient patient);
		
		void onAddCallback();
	}
}
