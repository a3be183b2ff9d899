/*
 * Static helpers that change Android views in place: visibility, click listeners, a one-off
 * measurement pass, aspect-ratio sizing and layout-param edits. The public visibility methods
 * route through setViewVisibility, which tolerates null arrays and null entries. Each size or
 * margin setter reads the view's current layout params, mutates fields and hands the same object
 * back to setLayoutParams, which applies the change and requests a layout. The margin setters
 * share getMarginLayoutParams, so they need views whose params carry margins.
 */
package renravik.viewtools;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
    /**
     * 控件可否见
     *
     * @param v 需要判断的控件
     * @return true 可见
     */
    public static boolean isVisible(View v) {
        // Null counts as not visible, and INVISIBLE and GONE both give false.
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置控件可见
     *
     * @param v
     */
    public static void viewVisible(View... v) {
        setViewVisibility(View.VISIBLE, v);
    }

    /**
     * 设置控件消失,不占位
     *
     * @param v
     */
    public static void viewGone(View... v) {
        setViewVisibility(View.GONE, v);
    }

    /**
     * 设置控件不可见,占位
     * @param v
     */
    public static void viewInvisible(View... v) {
        setViewVisibility(View.INVISIBLE, v);
    }

    /**
     * 交换设置视图可见
     * @param viewGone
     * @param viewVisible
     */
    public static void swapView(View viewGone, View viewVisible) {
        // Hides first, then shows, so a view passed as both arguments ends up visible.
        setViewVisibility(View.GONE, viewGone);
        setViewVisibility(View.VISIBLE, viewVisible);
    }

    /**
     * A null or empty array does nothing, null entries are skipped, and views already at the
     * target value are left alone so setVisibility is not called again.
     */
    private static void setViewVisibility(int visibility, View... v) {
        if (v != null && v.length != 0) {
            for (int i = 0; i < v.length; i++) {
                if (v[i] != null && v[i].getVisibility() != visibility) {
                    v[i].setVisibility(visibility);
                }
            }
        }
    }

    /**
     * 设置View 点击事件处理
     *
     * @param onClickListener
     * @param v
     */
    public static void setViewClickListener(View.OnClickListener onClickListener, View... v) {
        // One listener object is shared by all given views; a null or empty array does nothing.
        if (v != null && v.length != 0) {
            for (int i = 0; i < v.length; i++) {
                v[i].setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * 测量 View
     *
     * @param child View
     */
    public static void measureView(View child) {
        // Lets a view be measured before layout, for example to read its measured height; missing
        // params default to match-parent width and wrap-content height.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 means UNSPECIFIED with size 0, so a fixed width in the params becomes
        // an EXACTLY spec of that width, while match-parent or wrap-content leave the width
        // unconstrained.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive height is used exactly; zero or the negative match/wrap constants fall back
        // to UNSPECIFIED, so the view reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
                    View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }


    /**
     * Scales a height to a new width, keeping the aspect ratio: 1080x720 at width 540 gives
     * 540*720/1080 = 360. Multiplying before dividing truncates only once, but the product must
     * fit in an int; any non-positive input returns 0.
     */
    public static int getAdjustH(int oriW, int oriH, int adjustW) {
        return (oriW > 0 && oriH > 0 && adjustW > 0) ? adjustW * oriH / oriW
                : 0;
    }

    /**
     * Mirror of getAdjustH: 1080x720 at height 360 gives 360*1080/720 = 540, with the same 0 for
     * non-positive input.
     */
    public static int getAdjustW(int oriW, int oriH, int adjustH) {
        return (oriW > 0 && oriH > 0 && adjustH > 0) ? adjustH * oriW / oriH
                : 0;
    }

    private static void setPaddingTop(View view, int top) {
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(),
                view.getPaddingBottom());
    }

    /**
     * A null view is ignored, but the view must already have layout params.
     */
    public static void setWH(View view, int width, int height) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = width;
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    /**
     * The params object the view already holds is edited; setLayoutParams is still needed so the
     * view lays itself out again.
     */
    public static void setH(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public static void setW(View view, int with) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = with;
        view.setLayoutParams(lp);
    }

    /**
     * Only the named fields change; the other margins keep their current values.
     */
    public static void setWHLeftTop(View view, int width, int height, int leftMargin, int topMargin) {
        ViewGroup.MarginLayoutParams mlp = getMarginLayoutParams(view);
        mlp.width = width;
        mlp.height = height;
        mlp.leftMargin = leftMargin;
        mlp.topMargin = topMargin;
        view.setLayoutParams(mlp);
    }

    public static void setWHLeft(View view, int width, int height, int leftMargin) {
        ViewGroup.MarginLayoutParams mlp = getMarginLayoutParams(view);
        mlp.width = width;
        mlp.height = height;
        mlp.leftMargin = leftMargin;
        view.setLayoutParams(mlp);
    }

    public static void setWHTopRight(View view, int width, int height, int topMargin, int rightMargin) {
        ViewGroup.MarginLayoutParams mlp = getMarginLayoutParams(view);
        mlp.width = width;
        mlp.height = height;
        mlp.topMargin = topMargin;
        mlp.rightMargin = rightMargin;
        view.setLayoutParams(mlp);
    }

    public static void setWHTop(View view, int width, int height, int topMargin) {
        ViewGroup.MarginLayoutParams mlp = getMarginLayoutParams(view);
        mlp.width = width;
        mlp.height = height;
        mlp.topMargin = topMargin;
        view.setLayoutParams(mlp);
    }

    public static void setHTop(View view, int height, int topMargin) {
        ViewGroup.MarginLayoutParams mlp = getMarginLayoutParams(view);
        mlp.height = height;
        mlp.topMargin = topMargin;
        view.setLayoutParams(mlp);
    }

    public static void setLeftTopMargin(View view, int leftMargin, int topMargin) {
        ViewGroup.MarginLayoutParams mlp = getMarginLayoutParams(view);
        mlp.leftMargin = leftMargin;
        mlp.topMargin = topMargin;
        view.setLayoutParams(mlp);
    }

    /**
     * Each single-margin setter leaves the size and the other three margins untouched.
     */
    public static void setLeftMargin(View view, int leftMargin) {
        ViewGroup.MarginLayoutParams mlp = getMarginLayoutParams(view);
        mlp.leftMargin = leftMargin;
        view.setLayoutParams(mlp);
    }

    public static void setRightMargin(View view, int rightMargin) {
        ViewGroup.MarginLayoutParams mlp = getMarginLayoutParams(view);
        mlp.rightMargin = rightMargin;
        view.setLayoutParams(mlp);
    }

    public static void setLeftRightMargin(View view, int leftMargin, int rightMargin) {
        ViewGroup.MarginLayoutParams mlp = getMarginLayoutParams(view);
        mlp.leftMargin = leftMargin;
        mlp.rightMargin = rightMargin;
        view.setLayoutParams(mlp);
    }

    public static void setLeftRightTopMargin(View view, int leftMargin, int rightMargin, int topMargin) {
        ViewGroup.MarginLayoutParams mlp = getMarginLayoutParams(view);
        mlp.leftMargin = leftMargin;
        mlp.rightMargin = rightMargin;
        mlp.topMargin = topMargin;
        view.setLayoutParams(mlp);
    }

    public static void setTopMargin(View view, int topMargin) {
        ViewGroup.MarginLayoutParams mlp = getMarginLayoutParams(view);
        mlp.topMargin = topMargin;
        view.setLayoutParams(mlp);
    }

    public static void setTopBotteomMargin(View view, int topMargin, int bottomMargin) {
        ViewGroup.MarginLayoutParams mlp = getMarginLayoutParams(view);
        mlp.topMargin = topMargin;
        mlp.bottomMargin = bottomMargin;
        view.setLayoutParams(mlp);
    }

    public static void setBottomMargin(View view, int bottomMargin) {
        ViewGroup.MarginLayoutParams mlp = getMarginLayoutParams(view);
        mlp.bottomMargin = bottomMargin;
        view.setLayoutParams(mlp);
    }

    public static void setLeftBottomMargin(View view, int leftMargin, int bottomMargin) {
        ViewGroup.MarginLayoutParams mlp = getMarginLayoutParams(view);
        mlp.leftMargin = leftMargin;
        mlp.bottomMargin = bottomMargin;
        view.setLayoutParams(mlp);
    }

    /**
     * The cast is unchecked, so the view's params must be a MarginLayoutParams or a
     * ClassCastException is thrown; callers mutate the returned object directly.
     */
    public static ViewGroup.MarginLayoutParams getMarginLayoutParams(View view) {
        return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }
}
