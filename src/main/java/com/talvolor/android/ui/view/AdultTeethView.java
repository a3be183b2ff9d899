/*
 * Builds the adult-mode tooth chart. The constructor reads the chart's views from the Activity,
 * fits a dashed box with a 690:852 width-to-height ratio inside the area and scales a one-quadrant
 * table of tooth positions to that box. initTeethView then styles the mode and quadrant labels,
 * sizes the dividing lines and rebuilds 32 numbered tooth views, mirroring the table into four
 * quadrants and coloring each by whether teethMaps holds its number. setTeethClick only recolors
 * the views initTeethView made, so it must come after it. teethMaps is kept by reference, so the
 * caller edits it and then calls setTeethClick to refresh.
 */
package com.talvolor.android.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenex.developtools.tools.MobileUtils;
import com.torvenex.developtools.tools.TextTools;
import com.torvenex.developtools.ViewUtils;
import com.talvolor.android.R;

import java.util.Map;

public class AdultTeethView {
    private Activity context;
    private View teethHorizontalLine;
    private View teethVerticalLine;
    private RelativeLayout areaTvsRl;
    private RelativeLayout teethRl;
    private TextView downTeethTv;
    private TextView upTeethTv;
    private TextView areaOneTv;
    private TextView areaTwoTv;
    private TextView areaThreeTv;
    private TextView areaFourTv;
    private TextView adultTeethTv;
    private TextView babyTeethTv;
    private int screenHight;
    private int screenWidth;
    private int teethTop;
    private int teethLeft;
    private int teethBoxW; // 虚线宽
    private int teethBoxH; // 虚线高
    private int areaH; // 牙齿区域高度
    private int areaTvsWidth; // 四个状态显示的框宽高
    private int upDownMargin; // 上下拍的牙齿显示部分距离边的长度
    private int teethIvWidth; // 牙齿ImageView宽高
    // 每组牙齿数量为8颗:
    private int[] tops = {0, 19, 55, 102, 159, 221, 287, 355};
    /**
     * Design-unit offsets paired by index with tops: tooth 1 sits 275 from the side edge at the
     * top of the box (0), and tooth 8 sits at the side edge (0), 355 down. The constructor
     * overwrites both arrays with pixel margins, once per instance.
     */
    private int[] lefts = {275, 208, 148, 98, 59, 29, 11, 0};
    /**
     * Alignment for quadrant i in initTeethView: 0 is top-left, 1 top-right, 2 bottom-right and 3
     * bottom-left. The summed constant is used only as a case key, which setTeethTv matches to
     * apply both the right and the bottom rule.
     */
    private int[] aligns = {RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_RIGHT,
            RelativeLayout.ALIGN_PARENT_RIGHT + RelativeLayout.ALIGN_PARENT_BOTTOM,
            RelativeLayout.ALIGN_PARENT_BOTTOM};
    /**
     * Selected teeth keyed by tooth number; this class only calls containsKey and never reads the
     * values.
     */
    private Map<Integer, Integer> teethMaps;

    public AdultTeethView(Activity context, int areaH, Map<Integer, Integer> teethMaps) {
        this.context = context;
        this.areaH = areaH;
        this.teethMaps = teethMaps;
        teethHorizontalLine = context.findViewById(R.id.teethHorizontalLine);
        teethVerticalLine = context.findViewById(R.id.teethVerticalLine);
        areaTvsRl = (RelativeLayout) context.findViewById(R.id.areaTvsRl);
        teethRl = (RelativeLayout) context.findViewById(R.id.teethRl);
        downTeethTv = (TextView) context.findViewById(R.id.downTeethTv);
        upTeethTv = (TextView) context.findViewById(R.id.upTeethTv);
        areaOneTv = (TextView) context.findViewById(R.id.areaOneTv);
        areaTwoTv = (TextView) context.findViewById(R.id.areaTwoTv);
        areaThreeTv = (TextView) context.findViewById(R.id.areaThreeTv);
        areaFourTv = (TextView) context.findViewById(R.id.areaFourTv);
        adultTeethTv = (TextView) context.findViewById(R.id.adultTeethTv);
        babyTeethTv = (TextView) context.findViewById(R.id.babyTeethTv);
        // 调整牙齿位置:
        // 手机的宽,高:
        screenHight = MobileUtils.getScreenHight(context);
        screenWidth = MobileUtils.getScreenWidth(context);
        // 以750宽为基准,牙齿区域的边距为左36,上81:
        teethTop = MobileUtils.adjustLength(context, 81, 750);
        teethLeft = MobileUtils.adjustLength(context, 36, 750);
        // 先计算虚线框宽高(虚线框位于区域中心位置):
        teethBoxW = screenWidth - teethLeft * 2;
        teethBoxH = this.areaH - teethTop * 2;
        // 假设虚线框宽690,高852
        float scaleF = 690.0f / 852.0f;
        // Keeps the 690:852 ratio by shrinking whichever side is too long. For example, a 976x1200
        // space gives 976/1200 = 0.813 > 0.810, so the width drops to 1200*690/852 = 971 (integer
        // division truncates) and the height stays 1200.
        if ((float) teethBoxW / teethBoxH > scaleF) {
            teethBoxW = teethBoxH * 690 / 852;
        } else {
            teethBoxH = teethBoxW * 852 / 690;
        }
        // 重新算出虚线位置起始坐标:
        teethTop = (this.areaH - teethBoxH) / 2;
        teethLeft = (screenWidth - teethBoxW) / 2;
        // 真实牙齿框的左上角坐标为:(teethTop,teethLeft),像素宽高为:(teethBoxW,teethBoxH)
        // 按照牙齿框缩放比重设置牙齿坐标:
        areaTvsWidth = getAdjustLengthForBox(160);
        upDownMargin = getAdjustLengthForBox(148);
        teethIvWidth = getAdjustLengthForBox(67);
        for (int i = 0; i < tops.length; i++) {
            // Adding the box corner turns each value into a pixel margin measured from the area
            // edge rather than from the box. The arrays are overwritten here only, so calling
            // initTeethView again does not scale them twice.
            tops[i] = getAdjustLengthForBox(tops[i]) + teethTop;
            lefts[i] = getAdjustLengthForBox(lefts[i]) + teethLeft;
        }
    }

    /**
     * Can be called again to redraw, because the tooth area is emptied before it is refilled and
     * the scaled tables are not touched.
     */
    public void initTeethView() {
        // Marks adult mode as active: the adult label gets the solid background with white text,
        // and the baby label gets the outlined one.
        adultTeethTv.setTextColor(Color.parseColor("#ffffff"));
        adultTeethTv.setBackgroundResource(R.drawable.round_tooth_pos_bg_solid);
        babyTeethTv.setTextColor(Color.parseColor("#57b9cf"));
        babyTeethTv.setBackgroundResource(R.drawable.round_tooth_pos_bg_unsolid);
        // 如果是恒牙模式
        setText(areaOneTv, "1");
        setText(areaTwoTv, "2");
        setText(areaThreeTv, "3");
        setText(areaFourTv, "4");
        // 调整虚线,牙齿年龄状态框等:
        ViewUtils.setW(teethHorizontalLine, teethBoxW);
        ViewUtils.setH(teethVerticalLine, teethBoxH);
        ViewUtils.setWH(areaTvsRl, areaTvsWidth, areaTvsWidth);
        ViewUtils.setTopMargin(downTeethTv, upDownMargin);
        ViewUtils.setBottomMargin(upTeethTv, upDownMargin);
        // 清空牙齿区域所有子View，然后根据区域绘制牙齿：
        teethRl.removeAllViews();
        // 按四个象限添加牙齿,每个象限8颗:
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 8; j++) {
                // 牙齿的唯一标识，例如，12,象限(1)第二颗牙齿
                int index = (i + 1) * 10 + (j + 1);
                // Inflated without a parent, so it takes no layout params from the XML. addView
                // then gives it RelativeLayout defaults, which setTeethTv casts and edits, so
                // addView must run before setTeethTv.
                TextView tv = (TextView) context.getLayoutInflater().inflate(R.layout.view_teeth_item, null, false);
                TextTools.setText(tv, index);
                teethRl.addView(tv);
                // 根据牙齿是否已选设定选择和未选择状态:
                if (teethMaps.containsKey(index)) {
                    tv.setBackgroundResource(R.drawable.round_tooth_pos_bg_solid);
                    tv.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    tv.setBackgroundResource(R.drawable.round_tooth_pos_bg_unsolid);
                    tv.setTextColor(Color.parseColor("#9b9b9b"));
                }
                // 增加点击事件
                tv.setId(R.id.teethItemTv);
                tv.setTag(index);
                tv.setOnClickListener((View.OnClickListener) context);
                // Tooth j uses the same table row in every quadrant and only the alignment
                // changes. For example, tooth 23 (i = 1, j = 2) uses lefts[2] as a right margin
                // and tops[2] as a top margin.
                setTeethTv(tv, teethIvWidth, teethIvWidth, lefts[j], tops[j], aligns[i]);
            }
        }
    }

    /**
     * Refreshes colors after teethMaps changes without rebuilding the views. Every child must be a
     * TextView tagged with an Integer, as initTeethView leaves them.
     */
    public void setTeethClick() {
        for (int i = 0; i < teethRl.getChildCount(); i++) {
            TextView tv = (TextView) teethRl.getChildAt(i);
            if (teethMaps.containsKey((Integer) tv.getTag())) {
                tv.setBackgroundResource(R.drawable.round_tooth_pos_bg_solid);
                tv.setTextColor(Color.parseColor("#ffffff"));
            } else {
                tv.setBackgroundResource(R.drawable.round_tooth_pos_bg_unsolid);
                tv.setTextColor(Color.parseColor("#9b9b9b"));
            }
        }
    }

    private void setText(TextView tv, String str) {
        TextTools.setText(tv, str);
    }

    /**
     * Sets the size, then positions the view through the margins facing its quadrant's corner: the
     * left value becomes a left or right margin and the top value a top or bottom margin, which
     * mirrors the one-quadrant table. The params must already be RelativeLayout.LayoutParams. An
     * align value that matches no case leaves only width and height set.
     */
    private void setTeethTv(View teethView, int w, int h, int left, int top, int align) {
        RelativeLayout.LayoutParams rlps = (RelativeLayout.LayoutParams) teethView.getLayoutParams();
        rlps.width = w;
        rlps.height = h;
        switch (align) {
            case RelativeLayout.ALIGN_PARENT_LEFT:
                rlps.leftMargin = left;
                rlps.topMargin = top;
                rlps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case RelativeLayout.ALIGN_PARENT_RIGHT:
                rlps.rightMargin = left;
                rlps.topMargin = top;
                rlps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case RelativeLayout.ALIGN_PARENT_BOTTOM:
                rlps.leftMargin = left;
                rlps.bottomMargin = top;
                rlps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case RelativeLayout.ALIGN_PARENT_RIGHT + RelativeLayout.ALIGN_PARENT_BOTTOM:
                rlps.rightMargin = left;
                rlps.bottomMargin = top;
                rlps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
        }
        teethView.setLayoutParams(rlps);
    }

    // 虚线框适配牙齿坐标
    private int getAdjustLengthForBox(int length) {
        // Converts 690-wide design units to pixels of the fitted box using integer math, which
        // truncates: for a 345-pixel box, 67 becomes 67*345/690 = 33.
        return length * teethBoxW / 690;
    }
}
