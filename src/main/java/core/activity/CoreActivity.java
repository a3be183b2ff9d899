/*
 * Base Activity offering shortcuts for view visibility, text setting, toasts, logging, result
 * codes and dp-to-px conversion. Each shortcut hands off to ViewUtils, TextUtils, LogUtil or
 * MobileUtils. It also overrides getResources so that every lookup resets the configuration to
 * defaults, which keeps the system font-size setting from enlarging text.
 */
package core.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torvenex.developtools.utils.TextUtils;

import core.utils.MobileUtils;

import renravik.viewtools.ViewUtils;

import org.xutils.common.util.LogUtil;

/**
 * @描述: BaseActivity.
 */
public class CoreActivity extends Activity {
    /**
     * 得到当前Activity
     *
     * @return 当前Activity
     */
    public Activity getActivity() {
        return this;
    }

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

    public void toast(String text) {
        // Blank or whitespace-only text is dropped here, unlike CoreAdapter.toast, which passes
        // any text on to TextUtils.
        if (!TextUtils.isEmpty(text)) {
            TextUtils.toast(this, text);
        }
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
     * 是否为Back键
     */
    protected boolean isKeyCodeBack(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }


    /**
     * 是否为结果为ok
     *
     * @param resultCode
     * @return
     */
    protected boolean isResultOk(int resultCode) {
        return resultCode == RESULT_OK;
    }

    /**
     * 设置结果码为RESULT_OK
     */
    protected void setResultOk() {
        setResult(RESULT_OK);
    }

    /**
     * 设置结果码为RESULT_OK,带有intent
     *
     * @param intent
     */
    protected void setResultOk(Intent intent) {
        setResult(RESULT_OK, intent);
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

    /**
     * 禁止全局变大
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A fresh Configuration reset to defaults has fontScale 1, so scaled-text settings stop
        // applying. This runs on each getResources call and updates the returned Resources in
        // place.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
