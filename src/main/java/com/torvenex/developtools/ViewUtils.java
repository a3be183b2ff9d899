/*
 * Static helpers for Android views that change visibility, click handling, size, margins and
 * padding, measure a view before layout, and compute sizes that keep an aspect ratio. No state is
 * kept between calls. Methods that take several views accept a null or empty array and skip null
 * entries. The size and margin setters share one pattern: they read the view's current layout
 * params, change fields in place, then pass them back with setLayoutParams so the view requests a
 * new layout.
 */
package com.torvenex.developtools;

import android.view.View;
import android.view.ViewGroup;

/**
 * view操作类
 */

public class ViewUtils {

    //获取view的显示情况
    public static boolean isVisible(View view) {
        // A null view counts as not visible. INVISIBLE and GONE both give false, and only the
        // view's own flag is checked, not its ancestors.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void viewVisible(View... views) {
        setViewVisibility(View.VISIBLE, views);
    }

    public static void viewGone(View... views) {
        setViewVisibility(View.GONE, views);
    }

    public static void viewInvisible(View... views) {
        setViewVisibility(View.INVISIBLE, views);
    }

    /**
     * 切换视图
     *
     * @param need_view 要隐藏的view
     * @param show_view 要显示的view
     */
    public static void swapView(View need_view, View show_view) {
        // Either view may be null. The hidden view is handled before the shown one, so if both
        // arguments are the same view it ends up VISIBLE.
        if (need_view != null) {
            setViewVisibility(View.GONE, need_view);
        }
        if (show_view != null) {
            setViewVisibility(View.VISIBLE, show_view);
        }
    }

    /**
     * 设置view显示与隐藏
     *
     * @param state 可见状态
     * @param views 要设置的view
     */
    private static void setViewVisibility(int state, View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (int i = 0; i < views.length; i++) {
            View v = views[i];
            // A view already in the requested state gets no setVisibility call.
            if (v != null && v.getVisibility() != state) {
                v.setVisibility(state);
            }
        }
    }

    /**
     * 为view添加点击事件
     *
     * @param listener 点击监听
     * @param views    要设置的view
     */
    public static void setListenser(View.OnClickListener listener, View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (int i = 0; i < views.length; i++) {
            View v = views[i];
            if (v != null) {
                // A null listener clears click handling. Setting a listener also makes a view
                // clickable, so calling this after isClick(false) enables clicks again.
                v.setOnClickListener(listener);
            }
        }
    }

    /**
     * 设置view是否可点击
     *
     * @param isCanClick 是否可点击
     * @param views      要设置的view
     */
    public static void isClick(boolean isCanClick, View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (int i = 0; i < views.length; i++) {
            View v = views[i];
            if (v != null) {
                // Only the clickable flag changes; any attached listener stays in place.
                v.setClickable(isCanClick);
            }
        }
    }

    public static void setWH(View view, int w, int h) {
        // The view must already have layout params, as it does after inflation or being added to a
        // parent. The params are edited in place and reassigned so the change takes effect.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = w;
        params.height = h;
        view.setLayoutParams(params);
    }

    /**
     * 测量view的宽高
     */
    public static void measureView(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            // A view without params is measured as full-width and wrap-content. These defaults
            // stay local and are never set on the view.
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 means UNSPECIFIED with size 0. An exact width therefore gives an
        // EXACTLY spec of that width, while MATCH_PARENT or WRAP_CONTENT gives UNSPECIFIED.
        int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int height = p.height;
        int h;
        // Only a fixed positive height is enforced. Zero, MATCH_PARENT and WRAP_CONTENT let the
        // view choose its own height.
        if (height > 0) {
            h = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        } else {
            h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        // After this call, getMeasuredWidth and getMeasuredHeight hold the result, even before the
        // view is laid out.
        v.measure(width, h);
    }

    /**
     * 按原宽高比例计算新宽度对应的高度
     *
     * @param oldW 原宽度
     * @param oldH 原高度
     * @param newW 要设置的宽度
     */
    public static int getAdjustSize(int oldW, int oldH, int newW) {
        if (oldW > 0 && oldH > 0 && newW > 0) {
            // Integer division truncates: oldW 1080, oldH 720 and newW 500 give 360000 / 1080 =
            // 333. Any non-positive input returns 0.
            return newW * oldH / oldW;
        } else {
            return 0;
        }
    }

    public static void setH(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }


    public static ViewGroup.MarginLayoutParams getMarginLayoutParams(View view) {
        // The cast holds only when the params are MarginLayoutParams or a subclass, such as those
        // of a LinearLayout or FrameLayout child; otherwise it throws ClassCastException. Every
        // margin setter below depends on this.
        return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }

    /**
     * 获取要调整的高度
     *
     * @param oldW 原始的宽度
     * @param oldH 原始的高度
     * @param newW 要调整到的宽度
     */
    public static int getAdjustH(int oldW, int oldH, int newW) {
        if (oldW > 0 && oldH > 0 && newW > 0) {
            // This uses the same arithmetic as getAdjustSize and returns the height that keeps the
            // old width-to-height ratio at the new width.
            return newW * oldH / oldW;
        } else {
            return 0;
        }
    }

    /**
     * 获取要调整的宽度
     * @param oldW 原始的宽度
     * @param oldH 原始的高度
     * @param newH 要调整到的高度
     */
    public static int getAdjustW(int oldW, int oldH, int newH) {
        if (oldW > 0 && oldH > 0 && newH > 0) {
            // Returns the width for a target height, truncated: oldW 1920, oldH 1080 and newH 540
            // give 1036800 / 1080 = 960. Non-positive input returns 0.
            return newH * oldW / oldH;
        } else {
            return 0;
        }
    }

    private static void setPaddingTop(View view, int paddingTop) {
        // The other three paddings are read back from the view, so only the top changes.
        int lp = view.getPaddingLeft();
        int top = paddingTop;
        int rp = view.getPaddingRight();
        int bp = view.getPaddingBottom();
        view.setPadding(lp, top, rp, bp);
    }

    public static void setW(View v, int w) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = w;
        v.setLayoutParams(params);
    }

    /*********************************************** 以下设置LayoutParams属性 **********************************************************/

    //设置WH，并且左上
    public static void setWHLeftTop(View v, int width, int height, int left, int top) {
        // Width, height and both margins are written into one params object before a single
        // setLayoutParams call, so only one layout request results.
        ViewGroup.MarginLayoutParams params = getMarginLayoutParams(v);
        params.width = width;
        params.height = height;
        params.leftMargin = left;
        params.topMargin = top;
        v.setLayoutParams(params);
    }

    //左
    public static void setWHLeft(View v, int width, int height, int left) {
        ViewGroup.MarginLayoutParams params = getMarginLayoutParams(v);
        params.width = width;
        params.height = height;
        params.leftMargin = left;
        v.setLayoutParams(params);
    }


    //右上
    public static void setWHTopRight(View v, int width, int height, int top, int right) {
        ViewGroup.MarginLayoutParams params = getMarginLayoutParams(v);
        params.width = width;
        params.height = height;
        params.topMargin = top;
        params.rightMargin = right;
        v.setLayoutParams(params);
    }

    //上
    public static void setWHTop(View v, int w, int h, int top) {
        ViewGroup.MarginLayoutParams params = getMarginLayoutParams(v);
        params.width = w;
        params.height = h;
        params.topMargin = top;
        v.setLayoutParams(params);
    }

    public static void setHTop(View v, int h, int top) {
        ViewGroup.MarginLayoutParams params = getMarginLayoutParams(v);
        params.height = h;
        params.topMargin = top;
        v.setLayoutParams(params);
    }

    public static void setLeftTopMargin(View v, int left, int top) {
        // Margins that are not passed in keep their existing values in the params.
        ViewGroup.MarginLayoutParams params = ViewUtils.getMarginLayoutParams(v);
        params.leftMargin = left;
        params.topMargin = top;
        v.setLayoutParams(params);
    }

    public static void setLeftMargin(View v, int left) {
        ViewGroup.MarginLayoutParams params = ViewUtils.getMarginLayoutParams(v);
        params.leftMargin = left;
        v.setLayoutParams(params);
    }

    public static void setRightMargin(View v, int right) {
        ViewGroup.MarginLayoutParams params = ViewUtils.getMarginLayoutParams(v);
        params.rightMargin = right;
        v.setLayoutParams(params);
    }

    public static void setLeftRightMargin(View v, int left, int right) {
        ViewGroup.MarginLayoutParams params = ViewUtils.getMarginLayoutParams(v);
        params.leftMargin = left;
        params.rightMargin = right;
        v.setLayoutParams(params);
    }

    public static void setLeftRightTopMargin(View v, int left, int right, int top) {
        ViewGroup.MarginLayoutParams params = ViewUtils.getMarginLayoutParams(v);
        params.leftMargin = left;
        params.rightMargin = right;
        params.topMargin = top;
        v.setLayoutParams(params);
    }

    public static void setTopMargin(View v, int top) {
        ViewGroup.MarginLayoutParams params = ViewUtils.getMarginLayoutParams(v);
        params.topMargin = top;
        v.setLayoutParams(params);
    }

    public static void setTopBotteomMargin(View v, int top,int bottom) {
        ViewGroup.MarginLayoutParams params = ViewUtils.getMarginLayoutParams(v);
        params.topMargin = top;
        params.bottomMargin = bottom;
        v.setLayoutParams(params);
    }

    public static void setBottomMargin(View v, int bottom) {
        // Margin values are raw pixels, as LayoutParams stores them, not dp.
        ViewGroup.MarginLayoutParams params = ViewUtils.getMarginLayoutParams(v);
        params.bottomMargin = bottom;
        v.setLayoutParams(params);
    }

    public static void setLeftBottomMargin(View v,int left, int bottom) {
        ViewGroup.MarginLayoutParams params = ViewUtils.getMarginLayoutParams(v);
        params.leftMargin = left;
        params.bottomMargin = bottom;
        v.setLayoutParams(params);
    }

}
