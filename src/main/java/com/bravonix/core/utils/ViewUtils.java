/*
 * Static helpers for Android views: null-tolerant visibility changes, xUtils injection for
 * activities and fragments followed by the title-bar hook, pre-layout measuring, aspect-ratio
 * sizing, and edits to width, height and margins. Each size or margin setter reads the view's
 * existing LayoutParams, changes only the named fields and writes them back with setLayoutParams
 * so that a new layout pass picks them up.
 */
package com.bravonix.core.utils;

import android.app.Activity;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;

import com.talvolor.android.R;

import org.xutils.x;

public class ViewUtils {

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void viewVisible(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void viewGone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void viewInvisible(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs xUtils injection on the activity, then passes its titleBarRl view to initTitleBar; if
     * the layout has no such id, initTitleBar receives null.
     */
    public static void injectView(Activity act) {
        x.view().inject(act);

        initTitleBar(act.findViewById(R.id.titleBarRl));

    }

    /**
     * Inflates without attaching to the container, because the fragment framework attaches the
     * returned view itself. It then injects the fragment's fields against that view and looks up
     * titleBarRl inside it.
     */
    public static View inflate(Fragment frag, int layoutResId, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(layoutResId, container, false);
        x.view().inject(frag, view);
        initTitleBar(view.findViewById(R.id.titleBarRl));
        return view;
    }

    public static void initTitleBar(View titleBarView) {
        // 用于整个activity、fragment初始化时，初始化titleBar
    }


    /**
     * 在布局之前测量view：宽度按LayoutParams计算，高度大于0时为精确值，否则不限制
     */
    public static void measureView(View child) {
        // A view that has never been given LayoutParams is measured as match-parent width and
        // wrap-content height.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(MarginLayoutParams.MATCH_PARENT,
                    MarginLayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 means UNSPECIFIED mode with size 0. With that spec, a fixed positive
        // width becomes an EXACTLY spec, while MATCH_PARENT or WRAP_CONTENT stays unspecified.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A height of 0 is treated like wrap-content and measured unbounded; callers then read
        // getMeasuredWidth and getMeasuredHeight.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);

    }

    /**
     * 根据宽高比获取调整后高度，防止图片变形
     *
     * @param oriW    原始图片宽
     * @param oriH    原始图片高
     * @param adjustW 调整后图片宽
     * @return 调整图片的高
     */
    public static int getAdjustH(int oriW, int oriH, int adjustW) {
        if (oriW > 0 && oriH > 0 && adjustW > 0) {
            // Multiplies before dividing to keep precision in integer math: a 400x300 image at
            // width 200 gives 200*300/400 = 150. Any nonpositive argument returns 0.
            return (adjustW * oriH) / oriW;
        } else {
            return 0;
        }
    }

    /**
     * 根据宽高比获取调整后的宽度，防止图片变形
     *
     * @param oriW    原始图片宽
     * @param oriH    原始图片高
     * @param adjustH 调整后图片高
     * @return 调整图片的宽
     */
    public static int getAdjustW(int oriW, int oriH, int adjustH) {
        if (oriW > 0 && oriH > 0 && adjustH > 0) {
            // The mirror case: 400x300 at height 150 gives 150*400/300 = 200, with integer
            // division truncating any remainder.
            return (adjustH * oriW) / oriH;
        } else {
            return 0;
        }
    }

    private static void setPaddingTop(View view, int top) {
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(),
                view.getPaddingBottom());
    }

    public static void setWH(View view, int width, int height) {
        // Requires that the view already has LayoutParams from being inflated into or added to a
        // parent; the same holds for setH and setW.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public static void setH(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public static void setW(View view, int width) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        view.setLayoutParams(lp);
    }

    public static void setWHLeftTop(View view, int w, int h, int left, int top) {
        MarginLayoutParams mlp = ViewUtils.getMarginLayoutParams(view);
        mlp.width = w;
        mlp.height = h;
        mlp.leftMargin = left;
        mlp.topMargin = top;
        view.setLayoutParams(mlp);
    }

    public static void setLeftTopMargin(View view, int left, int top) {
        MarginLayoutParams mlp = ViewUtils.getMarginLayoutParams(view);
        mlp.leftMargin = left;
        mlp.topMargin = top;
        view.setLayoutParams(mlp);
    }

    public static void setLeftMargin(View view, int margin) {
        MarginLayoutParams mlp = ViewUtils.getMarginLayoutParams(view);
        mlp.leftMargin = margin;
        view.setLayoutParams(mlp);
    }

    public static void setLeftRightMargin(View view, int left, int right) {
        MarginLayoutParams mlp = ViewUtils.getMarginLayoutParams(view);
        mlp.leftMargin = left;
        mlp.rightMargin = right;
        view.setLayoutParams(mlp);
    }

    public static void setLeftRightTopMargin(View view, int left, int right, int top) {
        MarginLayoutParams mlp = ViewUtils.getMarginLayoutParams(view);
        mlp.leftMargin = left;
        mlp.rightMargin = right;
        mlp.topMargin = top;
        view.setLayoutParams(mlp);
    }

    public static void setTopMargin(View view, int margin) {
        MarginLayoutParams mlp = ViewUtils.getMarginLayoutParams(view);
        mlp.topMargin = margin;
        view.setLayoutParams(mlp);
    }

    public static void setTopBotteomMargin(View view, int top, int bottom) {
        MarginLayoutParams mlp = ViewUtils.getMarginLayoutParams(view);
        mlp.topMargin = top;
        mlp.bottomMargin = bottom;
        view.setLayoutParams(mlp);
    }

    public static void setBottomMargin(View view, int margin) {
        MarginLayoutParams mlp = ViewUtils.getMarginLayoutParams(view);
        mlp.bottomMargin = margin;
        view.setLayoutParams(mlp);
    }

    /**
     * A plain cast: the parent must have given the view MarginLayoutParams or a subclass,
     * otherwise a ClassCastException is thrown. Every margin setter above depends on this.
     */
    public static MarginLayoutParams getMarginLayoutParams(View view) {
        return (MarginLayoutParams) view.getLayoutParams();
    }




}
