/*
 * Controls a tooth-selection chart with four quadrants of numbered tooth buttons. Numbers run
 * 11–48 in adult mode and 51–85 in child mode. The constructor parses the preset numbers, picks
 * the mode, scales the design coordinates to the screen and builds every button. All selection
 * state lives in teethMaps. Each click method edits that map and then calls dealTeethMap, which
 * rebuilds the summary text and the upper, lower and whole-mouth toggle styles. Switching mode
 * clears the map and reruns init, rebuilding all views.
 */
package com.talvolor.android.ui.calendar.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.MobileUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.HashMap;

/**
 * The activity passed in must contain all the views looked up in initView and must implement
 * View.OnClickListener, because every tooth button is given the activity as its listener.
 */
public class TeethViewCtrl {
	private final Activity context;
	private int teethIvWidth;
	private boolean isBaby;
	private float designW, designH;
	/**
	 * Per-tooth offsets in design units, indexed by tooth position within a quadrant; initBoxSize
	 * rewrites them in place to pixels.
	 */
	private int[] tops, lefts;
	private int startIndex;
	private int areaTeethSize;
	// 1.左上，2.右上，3.右下，4.左下
	private final int[] aligns = { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_RIGHT,
			RelativeLayout.ALIGN_PARENT_BOTTOM + RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM };
	private int teethBoxW;
	private int teethBoxH;
	private String teeth;
	private int areaH;
	private int areaTvsWidth;
	private int upDownMargin;
	/**
	 * Selected tooth numbers; key and value are always the same number, so it is used as a set.
	 */
	private HashMap<Integer, Integer> teethMaps;
	private View teethHorizontalLine, teethVerticalLine;
	private RelativeLayout areaTvsRl, teethRl;
	private TextView upTeethTv, downTeethTv, totalTeethTv;
	private TextView areaOneTv, areaTwoTv, areaThreeTv, areaFourTv;
	private TextView adultTeethTv, babyTeethTv;
	private TextView teethShowTv;
	private String teethShowText;
	/**
	 * True only when every upper tooth of the current mode is selected; downContains does the same
	 * for the lower teeth.
	 */
	private boolean upContains;
	private boolean downContains;

	public TeethViewCtrl(Activity context, int areaH, String teeth) {
		this.context = context;
		this.teeth = teeth;
		this.areaH = areaH;
		initView();
		initTeethData();
		// Order matters: init reads isBaby, which initTeethData sets from the parsed numbers.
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
		// A null or blank string leaves the map empty and isBaby at its default false.
		if (TextTools.isNotBlank(teeth)) {
			String[] arr = teeth.split(",");
			int p = -1;
			// Unparseable entries are skipped silently; p keeps the last number that parsed.
			for (String s : arr) {
				try {
					if (TextTools.isNotBlank(s)) {
						p = Integer.parseInt(s);
						teethMaps.put(p, p);
					}
				} catch (Exception e) {
				}
			}
			// The mode follows the last parsed number only, e.g. "11,12,55" gives child mode; if
			// nothing parses, p stays -1 and the mode is adult.
			isBaby = p > 50;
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
		// New arrays are created on every call because initBoxSize scales them in place; reusing
		// them after clickAdult or clickBaby would scale the values twice.
		if (isBaby) { // 儿牙
			designW = designH = 640.0f;
			startIndex = 5;
			areaTeethSize = 5;
			upDownMargin = 80;
			tops = new int[] { 0, 34, 86, 157, 241 };
			lefts = new int[] { 237, 151, 80, 30, 0 };
		} else { // 成人
			designW = 690.0f;
			designH = 852.0f;
			startIndex = 1;
			areaTeethSize = 8;
			upDownMargin = 148;
			tops = new int[] { 0, 19, 55, 102, 159, 221, 287, 355 };
			lefts = new int[] { 275, 208, 148, 98, 59, 29, 11, 0 };
		}
	}

	private void initBoxSize() {
		int w = MobileUtils.getScreenWidth(context);
		int marginH = MobileUtils.adjustLength(context, 81, 750);
		teethBoxW = w - MobileUtils.adjustLength(context, 36, 750) * 2;
		teethBoxH = areaH - marginH * 2;
		// Fits the design aspect ratio inside the available box. For example, with a 690×1000 box,
		// 0.69 is below the adult 690/852≈0.81, so the height shrinks to 690*852/690=852.
		if (((float) teethBoxW / teethBoxH) > (designW / designH)) {// w>h的为用h定宽
			teethBoxW = (int) (teethBoxH * designW / designH);
		} else { // 用w定高
			teethBoxH = (int) (teethBoxW * designH / designW);
		}
		// The leftover space is split evenly, so offsets measured from each parent edge land
		// inside a box centred in a screen-wide, areaH-tall area.
		int hSpace = (areaH - teethBoxH) / 2;
		int wSpace = (w - teethBoxW) / 2;
		for (int i = 0; i < tops.length; i++) {
			tops[i] = getAdjustLengthForBox(tops[i]) + hSpace;
			lefts[i] = getAdjustLengthForBox(lefts[i]) + wSpace;
		}
		areaTvsWidth = getAdjustLengthForBox(160);
		upDownMargin = getAdjustLengthForBox(upDownMargin);
		teethIvWidth = getAdjustLengthForBox(67);
	}

	private void initAdultBabyTv() {
		setOprateTvClick(adultTeethTv, isBaby ? false : true);
		setOprateTvClick(babyTeethTv, isBaby ? true : false);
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
		teethRl.removeAllViews();
		int curP;
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < areaTeethSize; j++) {
				// Quadrant i and position j give the tooth number; for example, adult i=0, j=0
				// gives 11 and child i=3, j=4 gives 85.
				curP = (startIndex + i) * 10 + (j + 1);
				TextView tv = (TextView) context.getLayoutInflater().inflate(R.layout.teeth_item, null, false);
				setText(tv, curP + "");
				// addView must come before setTeethTv: the item is inflated without a parent, and
				// only addView gives it the RelativeLayout.LayoutParams that setTeethTv casts and
				// edits.
				teethRl.addView(tv);
				setTeethTvClick(tv, teethMaps.containsKey(curP));
				// Every tooth shares this id so the activity's onClick can recognise a tooth and
				// pass the view to clickTeeth, which reads the Integer tag.
				tv.setId(R.id.teethItemTv);
				tv.setTag(curP);
				tv.setOnClickListener((View.OnClickListener) context);
				// All quadrants reuse the same offset tables; anchoring each quadrant to a
				// different parent corner through aligns[i] mirrors the layout.
				setTeethTv(tv, teethIvWidth, teethIvWidth, lefts[j], tops[j], aligns[i]);
			}
		}
	}

	private void setTeethClick() {
		// Restyles every tooth from the map after bulk changes, matching the Integer tag against
		// the map keys.
		for (int i = 0; i < teethRl.getChildCount(); i++) {
			TextView teethTv = (TextView) teethRl.getChildAt(i);
			setTeethTvClick(teethTv, teethMaps.containsKey(teethTv.getTag()));
		}
		dealTeethMap();
	}

	/**
	 * The first margin is applied on the horizontal side the view is anchored to (left or right),
	 * the second on the vertical side (top or bottom); an unrecognised align leaves only the size
	 * set.
	 */
	private void setTeethTv(TextView tv, int w, int h, int leftOrTopMargin, int rightOrBottomMargin, int align) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv.getLayoutParams();
		params.width = w;
		params.height = h;
		switch (align) {
		case RelativeLayout.ALIGN_PARENT_LEFT:
			params.leftMargin = leftOrTopMargin;
			params.topMargin = rightOrBottomMargin;
			params.addRule(align);
			break;
		case RelativeLayout.ALIGN_PARENT_RIGHT:
			params.rightMargin = leftOrTopMargin;
			params.topMargin = rightOrBottomMargin;
			params.addRule(align);
			break;
		case RelativeLayout.ALIGN_PARENT_BOTTOM:
			params.leftMargin = leftOrTopMargin;
			params.bottomMargin = rightOrBottomMargin;
			params.addRule(align);
			break;
		// Matches the summed constant stored in aligns for the third quadrant, and adds both rules
		// separately.
		case RelativeLayout.ALIGN_PARENT_RIGHT + RelativeLayout.ALIGN_PARENT_BOTTOM:
			params.rightMargin = leftOrTopMargin;
			params.bottomMargin = rightOrBottomMargin;
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		default:
			break;
		}
		tv.setLayoutParams(params);
	}

	private void dealTeethMap() {
		teethShowText = "";
		if (teethMaps.size() > 0) {
			StringBuilder sb;
			upContains = true;
			sb = new StringBuilder();
			downContains = true;
			StringBuilder sb2 = new StringBuilder();
			int curP;
			// Rows startIndex and startIndex+1 are the upper quadrants, and the two rows 20 higher
			// are the lower ones; only numbers valid in the current mode appear in the text.
			for (int i = startIndex; i < startIndex + 2; i++) {
				for (int j = 1; j < areaTeethSize + 1; j++) {
					curP = i * 10 + j;
					if (teethMaps.containsKey(curP)) {
						sb.append(curP).append(",");
					} else {
						upContains = false;
					}
					curP = (i + 2) * 10 + j;
					if (teethMaps.containsKey(curP)) {
						sb2.append(curP).append(",");
					} else {
						downContains = false;
					}
				}
			}
			if (upContains) {
				if (downContains) {
					teethShowText = "全口";
				} else {
					// A full upper jaw is named as a whole, followed by any selected lower teeth,
					// e.g. "上颌,31,32".
					teethShowText = "上颌" + (TextTools.isNotBlank(sb2.toString()) ? "," + sb2.substring(0, sb2.length() - 1) : "");
				}
			} else {
				if (downContains) {
					teethShowText = "下颌" + (TextTools.isNotBlank(sb.toString()) ? "," + sb.substring(0, sb.length() - 1) : "");
				} else {
					// With neither jaw complete, the list follows loop order, upper before lower;
					// for example, {31,11,12} gives "11,12,31" once the trailing comma is cut.
					sb.append(sb2);
					teethShowText = TextTools.isNotBlank(sb.toString()) ? sb.substring(0, sb.length() - 1) : "";
				}
			}
		} else {
			// An empty map yields empty text, which hides teethShowTv.
			upContains = false;
			downContains = false;
		}
		setTeethShowText();
		setUpDownTotalTv();
	}

	private void setTeethShowText() {
		if (TextTools.isEmpty(teethShowText)) {
			viewInvisible(teethShowTv);
		} else {
			viewVisible(teethShowTv);
			setText(teethShowTv, teethShowText);
		}
	}

	private void setUpDownTotalTv() {
		setOprateTvClick(upTeethTv, upContains);
		setOprateTvClick(downTeethTv, downContains);
		setOprateTvClick(totalTeethTv, (downContains && upContains) ? true : false);
	}

	/**
	 * Selected style: white text on a filled circle; unselected: blue text on an outlined circle.
	 */
	private void setOprateTvClick(TextView tv, boolean b) {
		tv.setTextColor(Color.parseColor(b ? "#ffffff" : "#57b9cf"));
		tv.setBackgroundResource(b ? R.drawable.blue_circle_bg : R.drawable.blue_circle_line);
	}

	private void setTeethTvClick(TextView tv, boolean b) {
		tv.setTextColor(Color.parseColor(b ? "#ffffff" : "#9b9b9b"));
		tv.setBackgroundResource(b ? R.drawable.blue_circle_bg : R.drawable.blue_circle_line);
	}

	// ########################################### 点击事件 ###########################//
	public void clickAdult() {
		// Does nothing when already in adult mode; otherwise the selection is dropped, because
		// numbers from the other mode do not exist here.
		if (isBaby) {
			isBaby = false;
			teethMaps.clear();
			init();
		}
	}

	public void clickBaby() {
		if (isBaby == false) {
			isBaby = true;
			teethMaps.clear();
			init();
		}
	}

	public void clickUpTeeth() {
		int curP;
		// The toggle removes all upper teeth only when every one is selected; a partial selection
		// is completed instead.
		if (upContains == true) {
			for (int i = startIndex; i < startIndex + 2; i++) {
				for (int j = 1; j < areaTeethSize + 1; j++) {
					curP = i * 10 + j;
					teethMaps.remove(curP);
				}
			}
		} else {
			for (int i = startIndex; i < startIndex + 2; i++) {
				for (int j = 1; j < areaTeethSize + 1; j++) {
					curP = i * 10 + j;
					teethMaps.put(curP, curP);
				}
			}
		}
		setTeethClick();
	}

	public void clickDownTeeth() {
		int curP;
		if (downContains == true) {
			for (int i = startIndex; i < startIndex + 2; i++) {
				for (int j = 1; j < areaTeethSize + 1; j++) {
					curP = (i + 2) * 10 + j;
					teethMaps.remove(curP);
				}
			}
		} else {
			for (int i = startIndex; i < startIndex + 2; i++) {
				for (int j = 1; j < areaTeethSize + 1; j++) {
					curP = (i + 2) * 10 + j;
					teethMaps.put(curP, curP);
				}
			}
		}
		setTeethClick();
	}

	public void clickTotalTeeth() {
		int curP;
		if (downContains && upContains) {
			// Clearing also drops any numbers outside the current mode's range.
			teethMaps.clear();
		} else {
			for (int i = startIndex; i < startIndex + 2; i++) {
				for (int j = 1; j < areaTeethSize + 1; j++) {
					curP = i * 10 + j;
					teethMaps.put(curP, curP);
					curP = (i + 2) * 10 + j;
					teethMaps.put(curP, curP);
				}
			}
		}
		setTeethClick();
	}

	public void clickTeeth(View v) {
		// The tag is the Integer set in initTeethView; only this view is restyled, then the
		// summary and jaw toggles are recomputed.
		int curP = (Integer) v.getTag();
		if (teethMaps.containsKey(curP)) {
			teethMaps.remove(curP);
			setTeethTvClick((TextView) v, false);
		} else {
			teethMaps.put(curP, curP);
			setTeethTvClick((TextView) v, true);
		}
		dealTeethMap();
	}

	// ################################## 获取各个值 #####################################//
	public HashMap<Integer, Integer> getTeethMaps() {
		// Returns the live map, so callers see later clicks and changes they make affect this
		// controller.
		return teethMaps;
	}

	public String getTeethViewCtrl() {
		return teethShowText;
	}

	public boolean isBaby() {
		return isBaby;
	}

	// ####################################################################Utils//
	private int getAdjustLengthForBox(int px) {
		// Converts design units to pixels of the fitted box; for example, teethBoxW=345,
		// designW=690 and px=67 gives 33.
		return (int) (teethBoxW * px / designW);
	}

	private void setText(TextView tv, String content) {
		TextTools.setText(tv, content);
	}

	private void viewInvisible(View view) {
		ViewUtils.viewInvisible(view);
	}

	private void viewVisible(View view) {
		ViewUtils.viewVisible(view);
	}
}
