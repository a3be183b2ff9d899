/*
 * Helpers for the text side of screens: filling TextViews, checking strings, short toasts, small
 * formatting and measuring jobs, and the soft keyboard. Every setText overload ends in the
 * TextView version, which treats null as empty and always makes the view visible. The blank checks
 * trim first, and the phone check builds on them together with an all-digit test.
 */
package com.torvenex.developtools.tools;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.developtools.utils.ManagerUitls;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @描述: Text操作工具类.
 */
public class TextTools {

    public static void setText(TextView textView, Object text) {
        // A non-null object is shown through String.valueOf, so the Integer 5 displays as 5.
        setText(textView, text == null ? "" : String.valueOf(text));
    }

    public static void setText(TextView textView, String text) {
        if (textView != null) {
            // The view is made visible even when the text is empty.
            textView.setVisibility(View.VISIBLE);
            textView.setText(text == null ? "" : text);
        }
    }

    public static void setText(View textView, Object text) {
        setText(textView, text == null ? "" : String.valueOf(text));
    }

    public static void setText(View textView, String text) {
        // instanceof is also false for null, so this check alone excludes null and views that are
        // not TextViews.
        if (textView != null && textView instanceof TextView) {
            setText((TextView) textView, text);
        }
    }

    /**
     * 是否为空
     */
    public static boolean isEmpty(String string) {
        return !isNotBlank(string);
    }

    /**
     * 是否不为空
     */
    public static boolean isNotBlank(String string) {
        // Whitespace-only strings count as empty.
        return string != null && string.trim().length() > 0;
    }

    /**
     * 判断手机号码
     */
    public static boolean isPhone(String number) {
        // Checks only for exactly 11 characters, all digits; no prefix rules apply.
        return isNotBlank(number) && number.length() == 11 && isNumeric(number);
    }

    /**
     * 判断是否为数字
     */
    public static boolean isNumeric(String str) {
        // The * also matches the empty string, so an empty string counts as numeric, while null
        // makes Pattern.matcher throw.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * A single toast is reused, so a new message replaces the shown text instead of queuing behind
     * it.
     */
    private static Toast toast;

    /**
     * 显示短Toast
     */
    public static void toast(Context context, String text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * 文本下划线
     */
    public static void setUnderLine(TextView textView) {
        // setFlags replaces the paint's existing flags with the underline flag alone.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * 2位数字控件，针对两位数格式化成string，输入1格式化输出string("01");
     */
    public static String getTwoNumStr(int num) {
        // Only numbers up to 9 get a leading zero: 7 gives 07, while 12 stays 12.
        return num > 9 ? "" + num : "0" + num;
    }

    /**
     * 得到文本的宽度
     */
    public static int getTextWidth(TextView textView, String text) {
        Rect bounds = new Rect();
        // Gives the width of the smallest box around the glyphs drawn with the view's paint, which
        // can be narrower than the text's advance width.
        textView.getPaint().getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    /**
     * 得到double的format转化.
     * 小数点后是0就不显示.
     */
    public static String getDoubleFormat(double text) {
        // Truncates and compares: 3.0 gives 3, while 3.5 stays 3.5.
        int value = (int) text;
        if (value == text) {
            return value + "";
        }
        return text + "";
    }

    /**
     * 输入框隐藏键盘
     */
    public static void inputHidden(Context context, EditText editText) {
        if (editText != null) {
            InputMethodManager imm = ManagerUitls.getInputMethodManager(context);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 输入框显示键盘
     */
    public static void inputShow(Context context, EditText editText) {
        if (editText != null) {
            ManagerUitls.getInputMethodManager(context).showSoftInput(editText, 0);
        }
    }

}
