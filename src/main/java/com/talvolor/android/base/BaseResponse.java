/*
 * Base for reply beans. toString serializes the whole bean with fastjson, the form that
 * getExtraObject parses back.
 */
package com.talvolor.android.base;

import com.alibaba.fastjson.JSON;

/**
 * One server reply: returndata holds the text of the envelope's "returndata" (a JSON object,
 * array or plain string); beans extend it to be read from that text.
 */
public class BaseResponse<T> {
    public String returndata;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
