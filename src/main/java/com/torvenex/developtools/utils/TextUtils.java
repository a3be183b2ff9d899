/*
 * Static helpers for text views, string checks, number-text formatting, toasts and the soft
 * keyboard. Blankness is judged after trimming, and isEmpty, isPhone and isSame build on that
 * check. A single Toast is kept in a static field and reused across calls.
 */
package com.torvenex.developtools.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @描述: Text操作工具类.
 */
public class TextUtils {

    /**
     * A null Object becomes an empty string rather than the text 'null' that String.valueOf would
     * give.
     */
    public static void setText(TextView textView, Object text) {
        setText(textView, text == null ? "" : String.valueOf(text));
    }

    public static void setText(TextView textView, String text) {
        if (textView != null) {
            // Setting text also forces the view visible, even when the text is empty.
            textView.setVisibility(View.VISIBLE);
            textView.setText(text == null ? "" : text);
        }
    }

    public static void setText(View textView, Object text) {
        setText(textView, text == null ? "" : String.valueOf(text));
    }

    public static void setText(View textView, String text) {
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
        return string != null && string.trim().length() > 0;
    }

    /**
     * 判断手机号码
     */
    public static boolean isPhone(String number) {
        return isNotBlank(number) && number.length() == 11 && isNumeric(number);
    }

    public static boolean isCorrectPhone(String number) {
        return isNotBlank(number) && number.length() == 11 && isCorrectNumeric(number);
    }

    public static boolean isCorrectNumeric(String str) {
        // Requires '1', then any digit except 1 or 2, then nine more digits, 11 in all; so
        // '13800000000' matches and '12800000000' does not.
        String number = "[1][34567890]\\d{9}";
        return str.matches(number);
    }

    /**
     * 判断是否为数字
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    private static Toast toast;

    /**
     * 显示短Toast
     *
     * @param context
     * @param text
     */
    public static void toast(Context context, String text) {
        // The first call builds the Toast with the given context, and later calls only swap its
        // text. A new message therefore replaces the one on screen instead of queueing, and the
        // first context stays referenced by the static field.
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * 文本下划线
     *
     * @param textView
     */
    public static void setUnderLine(TextView textView) {
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * 2位数字控件，针对两位数格式化成string，输入1格式化输出string("01");
     *
     * @param num
     * @return
     */
    public static String getTwoNumStr(int num) {
        return num > 9 ? "" + num : "0" + num;
    }

    /**
     * 字符串相同判断
     *
     * @param str1
     * @param str2
     * @return
     */
    public static boolean isSame(String str1, String str2) {
        // Two blank strings count as equal, e.g. null and '  '; otherwise equals is exact, so 'a'
        // and 'a ' differ.
        return isEmpty(str1) ? !isNotBlank(str2) : str1.equals(str2);
    }

    /**
     * 得到文本的宽度
     *
     * @param textView
     * @param text
     * @return
     */
    public static int getTextWidth(TextView textView, String text) {
        Rect bounds = new Rect();
        textView.getPaint().getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }


    /**
     * Pads num to exactly i decimals and strips leading zeros; blank input gives '0.' followed by
     * i zeros, e.g. '0.00' for i=2. i must be positive, since zero or below throws.
     */
    public static String getDoubleUpdateFormat(String num, int i) {
        if (i > 0) {
            if (isEmpty(num)) {
                num = "0.";
                for (int j = 0; j < i; j++) {
                    num += "0";
                }
            } else {
                int dot = num.indexOf(".");
                if (dot < 0) {
                    num += ".";
                }
                for (int j = 0; j < i; j++) {
                    num += "0";
                }

                // Stripping can leave a bare '.', e.g. '0.500' becomes '.500'; after the cut
                // below, a single '0' is restored, giving '0.50'.
                while (num.startsWith("0")) {
                    num = num.substring(1);
                }

                // Padding guarantees at least i digits after the dot, so this cut never overruns:
                // '12.5' with i=2 goes '12.500' then '12.50'.
                num = num.substring(0, num.indexOf(".") + 1 + i);
                if (num.startsWith(".")) {
                    num = "0" + num;
                }
            }
        } else {
            throw new RuntimeException("小数点后的位数不能为负数");
        }
        return num;
    }

    /**
     * Tidies number text while it is typed: leading zeros go, at most i decimals are kept, and a
     * trailing dot survives.
     */
    public static String getDoubleInputFormat(String num, int i) {
        String integerStr;
        String decimalStr;
        try {
            if (isEmpty(num)) {
                return "";
            }
            int dot = num.indexOf(".");
            if (dot < 0) {
                integerStr = num;
                decimalStr = "";
            } else {
                // The integer part keeps the dot, so '5.' stays '5.' and the user can go on typing
                // decimals.
                integerStr = num.substring(0, dot + 1);
                int end = dot + 1 + i;
                if (end > num.length()) {
                    end = num.length();
                }
                decimalStr = num.substring(dot + 1, end);
            }
            // One character always remains, so '00' gives '0'; '012.345' with i=2 gives '12.34',
            // and '0.' shrinks to '.' and becomes '0.' again just below.
            while (integerStr.startsWith("0") && integerStr.length() > 1) {
                integerStr = integerStr.substring(1);
            }
            if (integerStr.startsWith(".")) {
                integerStr = "0" + integerStr;
            }
            return integerStr + decimalStr;
        } catch (Exception e) {
            // Any exception, such as a negative i making the substring bounds invalid, ends here
            // with an empty string.
            return "";
        }
    }

    /**
     * 删除除电话号的其它字符
     *
     * @param str
     * @return
     */
    public static String getPhone(String str) {
        return str.replaceAll("[^0-9]", "");
    }


    /**
     * 得到double的format转化.
     * 小数点后是0就不显示.
     *
     * @param text
     * @return
     */
    public static String getDoubleFormat(double text) {
        // The cast truncates toward zero, so 3.0 prints '3' and 3.5 prints '3.5'; values beyond
        // int range never equal their cast and print through Double.toString, e.g. '1.0E10'.
        int value = (int) text;
        if (value == text) {
            return value + "";
        }
        return text + "";
    }


    /**
     * 输入框隐藏键盘
     *
     * @param context
     * @param editText
     */
    public static void inputHidden(Context context, EditText editText) {
        if (editText != null) {
            InputMethodManager imm = getInputMethodManager(context);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 输入框显示键盘
     *
     * @param context
     * @param editText
     */
    public static void inputShow(Context context, EditText editText) {
        if (editText != null) {
            getInputMethodManager(context).showSoftInput(editText, 0);
        }
    }

    private static InputMethodManager getInputMethodManager(Context context) {
        return ManagerUitls.getInputMethodManager(context);
    }

}
