/*
 * Parses a raw response string into a single typed object and reports every outcome through the
 * one callBack(code, desc, t) method. The body must be a JSON object whose "status.code" picks the
 * branch and whose "returndata" field holds the payload. A subclass sets T by extending
 * ModelCallBack<SomeType> directly. Errors, cancellation and parse failures all arrive as code 1
 * with a null value, while server code -10 logs the user out and produces no callback.
 */
package com.talvolor.android.api.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.push.utils.PushUtils;
import com.torvenex.developtools.utils.TextUtils;

import core.utils.NetUtils;

import renravik.networkutils.BaseCallBack;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.xutils.common.Callback;

public abstract class ModelCallBack<T> extends BaseCallBack {

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        if (TextUtils.isEmpty(result)) {
            callBack(1, "返回数据为空", null);
        } else {
            try {
                JSONObject jo = JSON.parseObject(result);
                JSONObject status = jo.getJSONObject("status");
                int code = status.getIntValue("code");
                // Any non-negative server code reaches the subclass as 0.
                if (code >= 0) {
                    Class<T> mClass = getClassT();
                    String json = jo.getString("returndata");
                    // When T is String, the raw returndata text is passed on without being parsed.
                    if (mClass == String.class) {
                        callBack(0, "", (T) json);
                    } else {
                        callBack(0, "", JSON.parseObject(json, getClassT()));
                    }
                } else {
                    // Logout returns without calling callBack, so the caller never receives a
                    // result for this request.
                    if (code == -10) {
                        PushUtils.logout();
                        return;
                    }
                    String desc = status.getString("desc");
                    callBack(code, desc, null);
                }
            } catch (Exception e) {
                callBack(1, "获取数据失败", null);
            }
        }
    }

    public abstract void callBack(int code, String desc, T t);

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        super.onError(ex, isOnCallback);
        if (NetUtils.hasNet()) {
            callBack(1, "获取数据失败", null);
        } else {
            callBack(1, "未连接网络，请检查网络连接", null);
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        super.onCancelled(cex);
        callBack(1, "获取取消", null);
    }

    /**
     * Reads T from the direct generic superclass, so new ModelCallBack<Patient>(){} yields
     * Patient; it returns null when that superclass is not parameterized, for example in a
     * subclass of a subclass.
     */
    protected Class<T> getClassT() {
        Class<T> mClass = null;
        Type mType = this.getClass().getGenericSuperclass();
        ParameterizedType pt = null;
        if (mType instanceof ParameterizedType) {
            pt = (ParameterizedType) mType;
            mClass = (Class<T>) (pt.getActualTypeArguments()[0]);
        }
        return mClass;
    }
}
