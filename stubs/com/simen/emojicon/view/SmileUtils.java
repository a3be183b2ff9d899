/* Stand-in for the emojicon library's SmileUtils (not served by any package registry). A face is a text code ("/微笑");
   getSmiledText shows each code in a text as its emoji while the text itself keeps the code. */
package com.simen.emojicon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps sixty text face codes to emoji, and getSmiledText covers each code it finds with an
 * EmojiSpan that measures and draws the emoji while the underlying characters stay unchanged. The
 * static block registers every code through put, which fills EMOTICONS in field order and keeps
 * CODES longest first, with ties left in insertion order. Scanning at each slash therefore tries
 * longer codes before any shorter code they begin with. After a match, the scan resumes past the
 * matched code. Otherwise it resumes one character after the slash.
 */
public class SmileUtils {

    public static final String ee_1 = "/微笑";
    public static final String ee_2 = "/撇嘴";
    public static final String ee_3 = "/色";
    public static final String ee_4 = "/发呆";
    public static final String ee_5 = "/得意";
    public static final String ee_6 = "/流泪";
    public static final String ee_7 = "/害羞";
    public static final String ee_8 = "/闭嘴";
    public static final String ee_9 = "/睡";
    public static final String ee_10 = "/大哭";
    public static final String ee_11 = "/尴尬";
    public static final String ee_12 = "/发怒";
    public static final String ee_13 = "/调皮";
    public static final String ee_14 = "/呲牙";
    public static final String ee_15 = "/惊讶";
    public static final String ee_16 = "/难过";
    public static final String ee_17 = "/酷";
    public static final String ee_18 = "/冷汗";
    public static final String ee_19 = "/抓狂";
    public static final String ee_20 = "/吐";
    public static final String ee_21 = "/偷笑";
    public static final String ee_22 = "/可爱";
    public static final String ee_23 = "/白眼";
    public static final String ee_24 = "/傲慢";
    public static final String ee_25 = "/饥饿";
    public static final String ee_26 = "/困";
    public static final String ee_27 = "/惊恐";
    public static final String ee_28 = "/流汗";
    public static final String ee_29 = "/憨笑";
    public static final String ee_30 = "/大兵";
    public static final String ee_31 = "/奋斗";
    public static final String ee_32 = "/咒骂";
    public static final String ee_33 = "/疑问";
    public static final String ee_34 = "/嘘";
    public static final String ee_35 = "/晕";
    public static final String ee_36 = "/折磨";
    public static final String ee_37 = "/衰";
    public static final String ee_38 = "/骷髅";
    public static final String ee_39 = "/敲打";
    public static final String ee_40 = "/再见";
    public static final String ee_41 = "/擦汗";
    public static final String ee_42 = "/抠鼻";
    public static final String ee_43 = "/鼓掌";
    public static final String ee_44 = "/糗大了";
    public static final String ee_45 = "/坏笑";
    public static final String ee_46 = "/左哼哼";
    public static final String ee_47 = "/右哼哼";
    public static final String ee_48 = "/哈欠";
    public static final String ee_49 = "/鄙视";
    public static final String ee_50 = "/委屈";
    public static final String ee_51 = "/快哭了";
    public static final String ee_52 = "/阴险";
    public static final String ee_53 = "/亲亲";
    public static final String ee_54 = "/吓";
    public static final String ee_55 = "/可怜";
    public static final String ee_56 = "/菜刀";
    public static final String ee_57 = "/西瓜";
    public static final String ee_58 = "/啤酒";
    public static final String ee_59 = "/玫瑰";
    public static final String ee_60 = "/爱心";

    /**
     * Code to emoji, in the order of the fields above.
     */
    private static final Map<String, String> EMOTICONS = new LinkedHashMap<String, String>();

    /**
     * Codes longest first, so "/大哭" is not taken for a shorter code.
     */
    private static final List<String> CODES = new ArrayList<String>();

    static {
        put(ee_1, "😊");
        put(ee_2, "😒");
        put(ee_3, "😍");
        put(ee_4, "😳");
        put(ee_5, "😏");
        put(ee_6, "😢");
        put(ee_7, "😚");
        put(ee_8, "🤐");
        put(ee_9, "😴");
        put(ee_10, "😭");
        put(ee_11, "😅");
        put(ee_12, "😡");
        put(ee_13, "😜");
        put(ee_14, "😁");
        put(ee_15, "😲");
        put(ee_16, "😞");
        put(ee_17, "😎");
        put(ee_18, "😓");
        put(ee_19, "😫");
        put(ee_20, "🤮");
        put(ee_21, "🤭");
        put(ee_22, "🥰");
        put(ee_23, "🙄");
        put(ee_24, "😤");
        put(ee_25, "😋");
        put(ee_26, "😪");
        put(ee_27, "😱");
        put(ee_28, "😥");
        put(ee_29, "😄");
        put(ee_30, "💂");
        put(ee_31, "💪");
        put(ee_32, "🤬");
        put(ee_33, "🤔");
        put(ee_34, "🤫");
        put(ee_35, "😵");
        put(ee_36, "😖");
        put(ee_37, "😩");
        put(ee_38, "💀");
        put(ee_39, "🔨");
        put(ee_40, "👋");
        put(ee_41, "😰");
        put(ee_42, "👃");
        put(ee_43, "👏");
        put(ee_44, "😬");
        put(ee_45, "😈");
        put(ee_46, "😗");
        put(ee_47, "😙");
        put(ee_48, "🥱");
        put(ee_49, "😑");
        put(ee_50, "🥺");
        put(ee_51, "😿");
        put(ee_52, "😼");
        put(ee_53, "😘");
        put(ee_54, "😨");
        put(ee_55, "😟");
        put(ee_56, "🔪");
        put(ee_57, "🍉");
        put(ee_58, "🍺");
        put(ee_59, "🌹");
        put(ee_60, "❤");
    }

    private static void put(String code, String emoji) {
        EMOTICONS.put(code, emoji);
        int i = 0;
        while (i < CODES.size() && CODES.get(i).length() >= code.length()) {
            i++;
        }
        CODES.add(i, code);
    }

    public static boolean containsKey(String key) {
        return EMOTICONS.containsKey(key);
    }

    /**
     * The text with each face code shown as its emoji.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = new SpannableString(text == null ? "" : text);
        String source = spannable.toString();
        int index = source.indexOf('/');
        while (index >= 0) {
            String found = null;
            for (String code : CODES) {
                if (source.startsWith(code, index)) {
                    found = code;
                    break;
                }
            }
            if (found != null) {
                spannable.setSpan(new EmojiSpan(EMOTICONS.get(found)), index, index + found.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = source.indexOf('/', index + found.length());
            } else {
                index = source.indexOf('/', index + 1);
            }
        }
        return spannable;
    }

    /**
     * Draws the emoji in place of the code it covers.
     */
    private static class EmojiSpan extends ReplacementSpan {

        private final String emoji;

        EmojiSpan(String emoji) {
            this.emoji = emoji;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
                fm.top = metrics.top;
                fm.ascent = metrics.ascent;
                fm.descent = metrics.descent;
                fm.bottom = metrics.bottom;
            }
            return Math.round(paint.measureText(emoji));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            canvas.drawText(emoji, x, y, paint);
        }
    }
}
