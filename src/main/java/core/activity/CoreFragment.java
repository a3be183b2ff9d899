/*
 * Base Fragment with the same helpers as CoreActivity, using the host Activity wherever a Context
 * is needed. Its lifecycle hooks report the fragment to the NBS instrumentation agent. onCreate
 * starts a trace named after the concrete class, onStart marks a session start, and onPause marks
 * a session stop along with the fragment's visibility.
 */
package core.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.torvenex.developtools.utils.TextUtils;

import core.utils.MobileUtils;

import renravik.viewtools.ViewUtils;

import org.xutils.common.util.LogUtil;

@NBSInstrumented
public class CoreFragment extends Fragment {

    /**
     * 得到当前的Fragment
     *
     * @return
     */
    protected Fragment getFragment() {
        return this;
    }

    /**
     * 关闭当前activity的页面
     */
    protected void finish() {
        // getActivity returns null once the fragment is detached, so this must only run while
        // attached.
        getActivity().finish();
    }

    protected boolean isVisible(View view) {
        return ViewUtils.isVisible(view);
    }

    protected void viewVisible(View... views) {
        ViewUtils.viewVisible(views);
    }

    protected void viewGone(View... views) {
        ViewUtils.viewGone(views);
    }

    protected void viewInvisible(View... views) {
        ViewUtils.viewInvisible(views);
    }

    protected void setText(TextView textView, Object text) {
        TextUtils.setText(textView, text);
    }

    protected void setText(TextView textView, String text) {
        TextUtils.setText(textView, text);
    }

    protected void toast(String text) {
        // Unlike CoreActivity.toast, blank text is not filtered here.
        TextUtils.toast(getActivity(), text);
    }

    protected void logI(String text) {
        LogUtil.i(text);
    }

    protected void logThrowable(Throwable e) {
        LogUtil.w(e);
    }

    /**
     * 打印异常信息,可带说明
     *
     * @param msg
     * @param t
     */
    protected void logThrowable(String msg, Throwable t) {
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBSTraceEngine.startTracing(getClass().getName());

    }
    @Override
    public void onPause() {
        // The no-argument isVisible() is Fragment's own visibility, not the View overload above;
        // the stop is reported before super.onPause runs.
        NBSFragmentSession.getInstance().fragmentSessionStopped(this.getClass().getName(),isVisible());
         super.onPause();
    }
    @Override
    public void onStart() {
        // The session start is reported before super.onStart, matching the stop reported in
        // onPause.
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName());
         super.onStart();
    }
}
