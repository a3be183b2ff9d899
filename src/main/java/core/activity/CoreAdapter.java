/*
 * Abstract BaseAdapter base giving the same view, text, toast, logging and dp-to-px shortcuts as
 * CoreActivity, with the Context supplied by the subclass's getContext. getItem returns null and
 * getItemId returns 0, so subclasses must override them when callers need real items or stable
 * ids. getCount and getView are still left to subclasses.
 */
package core.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvenex.developtools.utils.TextUtils;

import core.utils.MobileUtils;

import renravik.viewtools.ViewUtils;

import org.xutils.common.util.LogUtil;

public abstract class CoreAdapter extends BaseAdapter {

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * 是否是最后一个
     *
     * @param position
     * @return
     */
    protected boolean isLastItem(int position) {
        // True for index getCount()-1, e.g. position 4 in a five-row list; an empty list makes the
        // target -1, so no position qualifies.
        return position == getCount() - 1;
    }

    protected View inflate(int layoutId) {
        // Inflates with a null parent, so the layout_width and layout_height of the XML root are
        // not applied.
        View inflate = getLayoutInflater().inflate(layoutId, null);
        return inflate;
    }

    private LayoutInflater inflater;

    protected LayoutInflater getLayoutInflater() {
        // Built lazily on first use and then reused, so getContext must return a usable context by
        // the time the first row is inflated.
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        return inflater;
    }

    abstract public Context getContext();

    public boolean isVisible(View view) {
        return ViewUtils.isVisible(view);
    }

    public void viewVisible(View... views) {
        ViewUtils.viewVisible(views);
    }

    public void viewGone(View... views) {
        ViewUtils.viewGone(views);
    }

    public void viewInvisible(View... views) {
        ViewUtils.viewInvisible(views);
    }

    public void setText(TextView textView, Object text) {
        TextUtils.setText(textView, text);
    }

    public void setText(TextView textView, String text) {
        TextUtils.setText(textView, text);
    }

    public void setText(View textView, Object text) {
        TextUtils.setText(textView, text);
    }

    public void setText(View textView, String text) {
        TextUtils.setText(textView, text);
    }

    public void toast(String text) {
        TextUtils.toast(getContext(), text);
    }

    public void logI(String text) {
        LogUtil.i(text);
    }

    public void logThrowable(Throwable e) {
        LogUtil.w(e);
    }

    /**
     * 打印异常信息,可带说明
     *
     * @param msg
     * @param t
     */
    public void logThrowable(String msg, Throwable t) {
        LogUtil.w(msg, t);
    }

    /**
     * dp变px
     *
     * @param dpValue
     * @return
     */
    protected int dpToPx(double dpValue) {
        return MobileUtils.dpToPx(dpValue);
    }
}
