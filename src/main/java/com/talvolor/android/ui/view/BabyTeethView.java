/*
 * Builds the baby-tooth chart: a square dashed box, five teeth per quadrant and design units 640
 * wide. The constructor finds the chart views in the Activity, fits the largest square into the
 * area inside the margins, centres it and scales the one-quadrant tables to pixels. initTeethView
 * marks baby mode as active, labels the quadrants 5 to 8 and rebuilds 20 tooth views numbered
 * 51–55, 61–65, 71–75 and 81–85, coloring each by whether teethMaps holds its number.
 * setTeethClick later recolors those same views after the caller edits teethMaps, so it must
 * follow initTeethView.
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

public class BabyTeethView {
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
    private int upDownMargin; // 上下牙的显示部分距离边的长度
    private int teethIvWidth; // 牙齿ImageView宽高
    /**
     * Selected teeth keyed by tooth number; only containsKey is used here, and the values are
     * never read.
     */
    private Map<Integer, Integer> teethMaps;

    // 每组牙齿数量为5颗:
    private int[] tops = {0, 34, 86, 157, 241};
    /**
     * Design-unit offsets paired by index with tops: tooth 1 sits 237 from the side edge at the
     * top (0), and tooth 5 sits at the side edge, 241 down. The constructor overwrites both arrays
     * with pixel margins.
     */
    private int[] lefts = {237, 151, 80, 30, 0};
    /**
     * Alignment for quadrant i: 0 is top-left, 1 top-right, 2 bottom-right and 3 bottom-left. The
     * summed constant serves only as the case key that setTeethTv matches to apply both the right
     * and the bottom rule.
     */
    private int[] aligns = {RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_RIGHT,
            RelativeLayout.ALIGN_PARENT_RIGHT + RelativeLayout.ALIGN_PARENT_BOTTOM,
            RelativeLayout.ALIGN_PARENT_BOTTOM};

    public BabyTeethView(Activity context, int areaH, Map<Integer, Integer> teethMaps) {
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
        // 假设虚线框高宽比为1:1
        if (teethBoxW > teethBoxH) {
            teethBoxW = teethBoxH;
        } else {
            teethBoxH = teethBoxW;
        }
        // 重新算出虚线位置起始坐标:
        teethTop = (this.areaH - teethBoxH) / 2;
        teethLeft = (screenWidth - teethBoxW) / 2;
        // 按照牙齿框缩放比重设置牙齿坐标:
        areaTvsWidth = getAdjustLengthForBox(160);
        upDownMargin = getAdjustLengthForBox(80);
        teethIvWidth = getAdjustLengthForBox(67);
        for (int i = 0; i < tops.length; i++) {
            // Adding the box corner makes each value a pixel margin from the area edge. The arrays
            // are overwritten only here, so initTeethView can redraw without scaling them again.
            tops[i] = getAdjustLengthForBox(tops[i]) + teethTop;
            lefts[i] = getAdjustLengthForBox(lefts[i]) + teethLeft;
        }
    }

    /**
     * Can be called again to redraw, since the tooth area is emptied first and the scaled tables
     * are left unchanged.
     */
    public void initTeethView() {
        // Marks baby mode as active: the baby label gets the solid background with white text and
        // the adult label the outlined one.
        babyTeethTv.setTextColor(Color.parseColor("#ffffff"));
        babyTeethTv.setBackgroundResource(R.drawable.round_tooth_pos_bg_solid);
        adultTeethTv.setTextColor(Color.parseColor("#57b9cf"));
        adultTeethTv.setBackgroundResource(R.drawable.round_tooth_pos_bg_unsolid);
        // 儿童模式
        setText(areaOneTv, "5");
        setText(areaTwoTv, "6");
        setText(areaThreeTv, "7");
        setText(areaFourTv, "8");
        // 调整虚线,牙齿年龄状态框等:
        ViewUtils.setW(teethHorizontalLine, teethBoxW);
        ViewUtils.setH(teethVerticalLine, teethBoxH);
        ViewUtils.setWH(areaTvsRl, areaTvsWidth, areaTvsWidth);
        ViewUtils.setTopMargin(downTeethTv, upDownMargin);
        ViewUtils.setBottomMargin(upTeethTv, upDownMargin);
        // 清空牙齿区域所有子View，然后根据区域绘制牙齿：
        teethRl.removeAllViews();
        // 按四个象限添加牙齿,每个象限5颗:
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 5; j++) {
                // 牙齿的唯一标识
                int index = (i + 5) * 10 + (j + 1);
                // Inflated without a parent, so it has no layout params until addView gives it
                // RelativeLayout defaults; setTeethTv casts those params, so this order must be
                // kept.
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
                // Each quadrant reuses row j of the table with a different alignment. For example,
                // tooth 74 (i = 2, j = 3) uses lefts[3] as a right margin and tops[3] as a bottom
                // margin.
                setTeethTv(tv, teethIvWidth, teethIvWidth, lefts[j], tops[j], aligns[i]);
            }
        }
    }

    /**
     * Recolors the existing tooth views from the current teethMaps keys. Each child is cast to
     * TextView and its tag to Integer, which holds only for the views initTeethView adds.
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
     * Places the view through the margins that face its quadrant's corner, which mirrors the
     * one-quadrant table to the other sides. The layout params must already be
     * RelativeLayout.LayoutParams. If align matches no case, only the size is applied.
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
        // Uses 640 as the design width and truncates: for a 900-pixel box, 67 becomes 67*900/640 =
        // 94.
        return length * teethBoxW / 640;
    }
}
