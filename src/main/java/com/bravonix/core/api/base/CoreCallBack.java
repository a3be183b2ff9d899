/*
 * Default xUtils callback that writes a readable trace of each request through LogUtil: URL, HTTP
 * verb, sent parameters and either the result or the error or cancel message. It reads that data
 * from the CoreAPI given through setApi, which doGet and doPost set before sending; logging with
 * no API set would fail. Subclasses can override the callbacks and still call logHttpInfo for the
 * trace.
 */
package com.bravonix.core.api.base;

import com.bravonix.core.api.CoreAPI;
import com.bravonix.core.utils.CollectionUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;

public class CoreCallBack<T> implements Callback.CommonCallback<T> {

    private CoreAPI<T> api;

    public CoreAPI<T> getApi() {
        return api;
    }

    public void setApi(CoreAPI<T> api) {
        this.api = api;
    }

    @Override
    public void onSuccess(T result) {

        logHttpInfo(result.toString());
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        logHttpInfo("onError:" + ex.getMessage());
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        logHttpInfo("onCancelled:" + cex.getMessage());
    }

    @Override
    public void onFinished() {
        logI("onFinished");
    }

    /**
     * Builds the full request path for the log as url?key=value&...; for example a URL u with
     * params a=1 and b=2 gives "u?a=1&b=2&", trailing ampersand included.
     */
    protected void logHttpInfo(String result) {
        logI("                                                       ");
        logI("                                                       ");
        logI("=======================================================接口请求:");
        logI("vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv");
        StringBuilder sb = new StringBuilder();
        String url = api.getUrl();
        logI("url:" + url);
        sb.append(url);
        logI("method:" + api.getMethod());
        List<KeyValue> list;
        RequestParams params = api.getParams();
        // With no params, only URL, verb and result are logged.
        if (params != null) {
            sb.append("?");
            // GET requests log the string params, while POST requests log the body params, or the
            // file params when there are no body params.
            if (api.getMethod().equals(CoreAPI.GET)) {
                list = params.getStringParams();
            } else {
                list = params.getBodyParams();
                if (CollectionUtils.isEmpty(list)) {
                    list = params.getFileParams();
                }
            }
            // An empty list still leaves the "?" on the logged path.
            if (CollectionUtils.isNotBlank(list)) {
                for (KeyValue nameValuePair : list) {
                    String name = nameValuePair.key;
                    String value = nameValuePair.getValueStr();
                    String param = name + "=" + value;
                    sb.append(param + "&");
                    logI(param);
                }
            }
            logI("全路径:" + sb.toString());
        }
        logI("返回值:" + result);
        logI("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
        logI("=======================================================");
        logI("                                                       ");
        logI("                                                       ");
    }

    private void logI(String string) {
        LogUtil.i(string);
    }
}
