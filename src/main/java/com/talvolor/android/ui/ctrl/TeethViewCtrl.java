/*
 * Drives a tooth-selection chart inside the given activity. It parses a comma-separated list of
 * tooth numbers into teethMaps, then lays out one clickable TextView per tooth in four quadrants,
 * scaled to fit the area height. Numbers are quadrant*10+position: adult quadrants 1–4 hold 8
 * teeth each and baby quadrants 5–8 hold 5. The constructor must run initView and initTeethData
 * before init, because init reads the views and isBaby. The public click methods change teethMaps
 * and then call dealTeethMap, directly or via setTeethClick, to recolour the views and rebuild the
 * summary text and the upper, lower and full buttons.
 */
package com.talvolor.android.ui.ctrl;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.torvenex.developtools.utils.TextUtils;

import core.utils.MobileUtils;

import renravik.viewtools.ViewUtils;

import java.util.HashMap;

public class TeethViewCtrl {

	private Activity context;
	/**
	 * Height available for the chart, in the same units as the screen width it is fitted against.
	 */
	private int areaH;
	// 左上、右上、右下(自定义值 23)、左下
	protected int[] aligns = { RelativeLayout.ALIGN_PARENT_LEFT,
			RelativeLayout.ALIGN_PARENT_RIGHT, 23,
			RelativeLayout.ALIGN_PARENT_BOTTOM };
	private TextView areaFourTv;
	private TextView areaOneTv;
	private TextView areaThreeTv;
	private TextView areaTwoTv;
	private RelativeLayout areaTvsRl;
	private int areaTvsWidth;
	private TextView downTeethTv;
	private View teethHorizontalLine;
	private TextView totalTeethTv;
	private TextView upTeethTv;
	private View teethVerticalLine;
	private TextView adultTeethTv;
	private TextView babyTeethTv;
	private RelativeLayout teethRl;
	private boolean isBaby;
	private int areaTeethSize;
	private int startIndex;
	private int teethBoxW;
	private int teethBoxH;
	private float designW;
	private float designH;
	private int upDownMargin;
	private int teethIvWidth;
	private int teethTop;
	private int teethLeft;
	/**
	 * Per-position offsets in design units; initBoxSize scales them in place. initConfig makes
	 * fresh arrays on every init, so the scaling never compounds.
	 */
	private int[] tops;
	private int[] lefts;
	private String teethShowText;
	private TextView teethShowTv;
	private boolean upContains;
	private boolean downContains;
	/**
	 * Selected tooth numbers, stored with key equal to value.
	 */
	private HashMap<Integer, Integer> teethMaps;
	private String teeth;

	public TeethViewCtrl(Activity act, int areaH, String teeth) {
		context = act;
		this.teeth = teeth;
		this.areaH = areaH;
		initView();
		initTeethData();
		init();
	}

	private void initView() {
		teethHorizontalLine = context.findViewById(R.id.teethHorizontalLine);
		teethVerticalLine = context.findViewById(R.id.teethVerticalLine);
		areaTvsRl = (RelativeLayout) context.findViewById(R.id.areaTvsRl);
		teethRl = (RelativeLayout) context.findViewById(R.id.teethRl);

		downTeethTv = (TextView) context.findViewById(R.id.downTeethTv);
		upTeethTv = (TextView) context.findViewById(R.id.upTeethTv);
		totalTeethTv = (TextView) context.findViewById(R.id.totalTeethTv);

		areaOneTv = (TextView) context.findViewById(R.id.areaOneTv);
		areaTwoTv = (TextView) context.findViewById(R.id.areaTwoTv);
		areaThreeTv = (TextView) context.findViewById(R.id.areaThreeTv);
		areaFourTv = (TextView) context.findViewById(R.id.areaFourTv);

		adultTeethTv = (TextView) context.findViewById(R.id.adultTeethTv);
		babyTeethTv = (TextView) context.findViewById(R.id.babyTeethTv);
		teethShowTv = (TextView) context.findViewById(R.id.teethShowTv);
	}

	private void initTeethData() {
		teethMaps = new HashMap<Integer, Integer>();
		// Holds the last number parsed, so the last valid entry alone decides isBaby: "11,52"
		// gives baby, "52,11" gives adult. Non-numeric entries are skipped, and blank input leaves
		// isBaby false.
		int index = -1;
		if (TextUtils.isNotBlank(teeth)) {
			String[] arrays = teeth.split(",");
			for (String t : arrays) {
				try {
					if (TextUtils.isNotBlank(t)) {
						index = Integer.parseInt(t);
						teethMaps.put(index, index);
					}
				} catch (Exception e) {
				}
			}

			isBaby = (index > 50);
		}
	}

	private void init() {
		initConfig();
		initBoxSize();
		initAdultBabyTv();
		initArea();
		initTeethView();
		dealTeethMap();
	}

	private void initConfig() {
		if (isBaby) {
			designW = 640;
			designH = 640;
			startIndex = 5;
			areaTeethSize = 5;
			upDownMargin = 80;
			// top left
			tops = new int[] { 0, 34, 86, 157, 241, };
			lefts = new int[] { 237, 151, 80, 30, 0 };
		} else {
			designW = 690;
			designH = 852;
			startIndex = 1;
			areaTeethSize = 8;
			upDownMargin = 148;
			// top left
			tops = new int[] { 0, 19, 55, 102, 159, 221, 287, 355 };
			lefts = new int[] { 275, 208, 148, 98, 59, 29, 11, 0 };
		}
	}

	private void initBoxSize() {
		int width = MobileUtils.getScreenWidth();
		teethTop = MobileUtils.adjustLength(81, 750);
		teethLeft = MobileUtils.adjustLength(36, 750);
		teethBoxW = width - teethLeft * 2;
		teethBoxH = areaH - teethTop * 2;
		// Shrinks whichever side is too long so the box keeps the design aspect ratio. Example:
		// adult design 690x852 and a 600x600 box give a width of (int)(600*690/852) = 485.
		if (teethBoxW / (float) (teethBoxH) > designW / designH) {
			// 高矮一点
			teethBoxW = (int) (teethBoxH * designW / designH);
		} else {
			// 高胖一点
			teethBoxH = (int) (teethBoxW * designH / designW);
		}

		// Recentres the box now that one side has shrunk.
		teethTop = (areaH - teethBoxH) / 2;
		teethLeft = (width - teethBoxW) / 2;
		for (int i = 0; i < tops.length; i++) {
			tops[i] = getAdjustLengthForBox(tops[i]) + teethTop;
			lefts[i] = getAdjustLengthForBox(lefts[i]) + teethLeft;
		}
		areaTvsWidth = getAdjustLengthForBox(160);
		upDownMargin = getAdjustLengthForBox(upDownMargin);
		teethIvWidth = getAdjustLengthForBox(67);
	}

	private void initAdultBabyTv() {
		setOprateTvClick(adultTeethTv, !isBaby);
		setOprateTvClick(babyTeethTv, isBaby);
	}

	private void initArea() {
		setText(areaOneTv, isBaby ? "5" : "1");
		setText(areaTwoTv, isBaby ? "6" : "2");
		setText(areaThreeTv, isBaby ? "7" : "3");
		setText(areaFourTv, isBaby ? "8" : "4");
	}

	private void initTeethView() {
		ViewUtils.setW(teethHorizontalLine, teethBoxW);
		ViewUtils.setH(teethVerticalLine, teethBoxH);
		ViewUtils.setWH(areaTvsRl, areaTvsWidth, areaTvsWidth);

		ViewUtils.setTopMargin(downTeethTv, upDownMargin);
		ViewUtils.setBottomMargin(upTeethTv, upDownMargin);

		// Clears the old tooth views so that re-running init after a dentition switch does not
		// stack duplicates.
		teethRl.removeAllViews();
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < areaTeethSize; j++) {
				// Example: adult i=2, j=4 gives (1+2)*10+5 = 35; baby i=0, j=0 gives 51.
				int index = (startIndex+ i) * 10 + (j + 1);
				TextView tv = (TextView) context.getLayoutInflater().inflate(
						R.layout.view_teeth_item, null, false);
				setText(tv, index + "");
				// The view is inflated without a parent, so it has layout params only once added
				// here; setTeethTv casts those params and must come after this call.
				teethRl.addView(tv);
				setTeethTvClick(tv, teethMaps.containsKey(index));
				// All tooth views share one id, and the tag carries the tooth number read by
				// clickTeeth and setTeethClick.
				tv.setId(R.id.teethItemTv);
				tv.setTag(index);
				tv.setOnClickListener((View.OnClickListener) context);
				// Every quadrant uses the same lefts[j]/tops[j] offsets; aligns[i] mirrors them by
				// choosing which edges they are measured from.
				setTeethTv(tv, teethIvWidth, teethIvWidth, lefts[j], tops[j],
						aligns[i]);
			}
		}
	}

	public void setTeethClick(){
		for(int i = 0 ;i < teethRl.getChildCount();i++){
			TextView tv =(TextView) teethRl.getChildAt(i);
			setTeethTvClick(tv, teethMaps.containsKey((Integer)tv.getTag()));
		}
		dealTeethMap();
	}
	
	/**
	 * The margin is measured from the horizontal edge named by align, and top_bottom from the
	 * vertical one; an unknown align sets only the size.
	 */
	private void setTeethTv(TextView tv, int width, int height, int margin,
			int top_bottom, int align) {
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
		rlp.width = width;
		rlp.height = height;
		switch (align) {
		case RelativeLayout.ALIGN_PARENT_LEFT:
			rlp.leftMargin = margin;
			rlp.topMargin = top_bottom;
			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			break;
		case RelativeLayout.ALIGN_PARENT_RIGHT:
			rlp.rightMargin = margin;
			rlp.topMargin = top_bottom;
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		case RelativeLayout.ALIGN_PARENT_BOTTOM:
			rlp.leftMargin = margin;
			rlp.bottomMargin = top_bottom;
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			break;
		case 23:
			// 右下角
			rlp.rightMargin = margin;
			rlp.bottomMargin = top_bottom;
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		default:
			break;
		}
		tv.setLayoutParams(rlp);
	}

	/**
	 * Upper means quadrants startIndex and startIndex+1, lower means the next two. Example, baby:
	 * 51–65 all selected plus 72 gives "上颌,72". Numbers outside the current dentition stay in
	 * teethMaps but never appear in the text.
	 */
	private void dealTeethMap() {
		// Both flags start true when anything is selected and are cleared by the first missing
		// tooth in their half.
		upContains = teethMaps.size() > 0;
		String upTeethString = "";
		downContains = teethMaps.size() > 0;
		String downTeethString = "";
		teethShowText = "";
		if (teethMaps.size() > 0) {
			for (int i = startIndex; i < startIndex + 2; i++) {
				for (int j = 1; j < areaTeethSize + 1; j++) {
					int number = i * 10 + j;
					if (teethMaps.containsKey(number)) {
						upTeethString = upTeethString + number + ",";
					} else {
						upContains = false;
					}
					number = (i + 2) * 10 + j;
					if (teethMaps.containsKey(number)) {
						downTeethString = downTeethString + number + ",";
					} else {
						downContains = false;
					}
				}
			}
			if (upContains) {
				if (downContains) {
					teethShowText = "全口";
				} else {
					teethShowText = "上颌"
							+ (TextUtils.isNotBlank(downTeethString) ? "," + downTeethString
									.substring(0, downTeethString.length() - 1)
									: "");
				}
			} else {
				if (downContains) {
					teethShowText = "下颌"
							+ (TextUtils.isNotBlank(upTeethString) ? "," + upTeethString
									.substring(0, upTeethString.length() - 1)
									: "");
				} else {
					// Neither half is complete, so the text lists the upper numbers, then the
					// lower ones, with the trailing comma cut off.
					String allString = upTeethString + downTeethString;
					teethShowText = TextUtils.isNotBlank(allString)? allString.substring(0, allString.length() -1):"";
				}
			}
		} else {
			upContains = false;
			downContains = false;
		}
		setTeethShowText();
		setUpDownTotalTv();
	}

	private void setTeethShowText() {
		if (TextUtils.isEmpty(teethShowText)) {
			viewInvisible(teethShowTv);
		} else {
			viewVisible(teethShowTv);
			setText(teethShowTv, teethShowText);
		}
	}

	private void setUpDownTotalTv() {
		setOprateTvClick(upTeethTv, upContains);
		setOprateTvClick(downTeethTv, downContains);
		setOprateTvClick(totalTeethTv, downContains && upContains);
	}

	/**
	 * Differs from setTeethTvClick only in the unselected text colour.
	 */
	private void setOprateTvClick(TextView tv, boolean isSolid) {
		tv.setTextColor(Color.parseColor(isSolid ? "#ffffff" : "#57b9cf"));
		tv.setBackgroundResource(isSolid ? R.drawable.round_tooth_pos_bg_solid
				: R.drawable.round_tooth_pos_bg_unsolid);
	}

	private void setTeethTvClick(TextView tv, boolean isSolid) {
		tv.setTextColor(Color.parseColor(isSolid ? "#ffffff" : "#9b9b9b"));
		tv.setBackgroundResource(isSolid ? R.drawable.round_tooth_pos_bg_solid
				: R.drawable.round_tooth_pos_bg_unsolid);
	}

	private int getAdjustLengthForBox(int length) {
		// Scales a design length to pixels; e.g. teethBoxW 485 maps tooth width 67 to
		// (int)(67*485/690.0) = 47.
		return (int) (length * teethBoxW / designW);
	}

	private void setText(TextView tv, String text) {
		TextUtils.setText(tv, text);
	}

	private void viewInvisible(View view) {
		ViewUtils.viewInvisible(view);
	}

	private void viewVisible(View view) {
		ViewUtils.viewVisible(view);
	}

	/**
	 * 切换为恒牙布局，清空已选牙位
	 */
	public void clickAdult() {
		// Does nothing when the adult layout is already shown, so a repeated tap keeps the
		// selection.
		if (isBaby) {
			isBaby = false;
			teethMaps.clear();
			// Rebuilds the config, box sizes, labels and every tooth view for the new dentition.
			init();
		}
	}

	/**
	 * 切换为乳牙布局，清空已选牙位
	 */
	public void clickBaby() {
		if (!isBaby) {
			isBaby = true;
			teethMaps.clear();
			init();
		}
	}

	/**
	 * Toggles the whole upper half: if it is fully selected, it is removed; otherwise, including a
	 * partial selection, every upper tooth is added.
	 */
	public void clickUpTeeth() {
		if (upContains) {
			for (int i = startIndex; i < startIndex + 2; i++) {
				for (int j = 1; j < areaTeethSize + 1; j++) {
					int number = i * 10 + j;
					teethMaps.remove(number);
				}
			}
		} else {
			for (int i = startIndex; i < startIndex + 2; i++) {
				for (int j = 1; j < areaTeethSize + 1; j++) {
					int number = i * 10 + j;
					teethMaps.put(number, number);
				}
			}
		}
		// Recolours every tooth from the map, then recomputes the flags and text.
		setTeethClick();
	}

	public void clickDownTeeth() {
		if (downContains) {
			for (int i = startIndex; i < startIndex + 2; i++) {
				for (int j = 1; j < areaTeethSize + 1; j++) {
					int number = (i + 2) * 10 + j;
					teethMaps.remove(number);
				}
			}
		} else {
			for (int i = startIndex; i < startIndex + 2; i++) {
				for (int j = 1; j < areaTeethSize + 1; j++) {
					int number = (i + 2) * 10 + j;
					teethMaps.put(number, number);
				}
			}
		}
		setTeethClick();
	}

	public void clickTotalTeeth() {
		if (downContains && upContains) {
			// Clears the whole map, including any numbers outside the current dentition.
			teethMaps.clear();
		} else {
			for (int i = startIndex; i < startIndex + 2; i++) {
				for (int j = 1; j < areaTeethSize + 1; j++) {
					int number = i * 10 + j;
					teethMaps.put(number, number);
					number = (i + 2) * 10 + j;
					teethMaps.put(number, number);
				}
			}
		}
		setTeethClick();
	}

	/**
	 * The tag must be the Integer set in initTeethView. Only this view is recoloured before the
	 * summary is rebuilt.
	 */
	public void clickTeeth(View v){
		int index = (Integer) v.getTag();
		if (teethMaps.containsKey(index)) {
			teethMaps.remove(index);
			setTeethTvClick((TextView) v, false);
		} else {
			teethMaps.put(index, index);
			setTeethTvClick((TextView) v, true);
		}
		dealTeethMap();
	}
	
	/**
	 * Returns the live map; the views change only after a caller's edits are followed by
	 * setTeethClick.
	 */
	public HashMap<Integer,Integer> getTeethMaps(){
		return teethMaps;
	}
	
	public String getTeethViewCtrl(){
		return teethShowText;
	}
	
	/**
	 * Clears only the stored text; teethShowTv and the map stay unchanged until the next
	 * dealTeethMap recomputes it.
	 */
	public void setTeethViewCtrl(){
		teethShowText = "";
	}
	
	public boolean isBaby(){
		return isBaby;
	}
}
