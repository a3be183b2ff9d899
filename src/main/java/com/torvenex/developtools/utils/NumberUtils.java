/*
 * Strips every non-digit character from a string.
 */
package com.torvenex.developtools.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @描述: 关于字符串的操作工具类
 */
public class NumberUtils {

    /**
     * 过滤掉所有的非数字字符
     *
     * @param value
     */
    public static String filterUnNumber(String value) {
        // Null or empty input is returned unchanged; otherwise 'a1-2 b3' becomes '123'.
        if (!android.text.TextUtils.isEmpty(value)) {
            // 非数字的正则表达式
            String regEx = "[^0-9]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(value);
            // 删除所有非数字的字符
            value = m.replaceAll("").trim();
        }
        return value;
    }
}
