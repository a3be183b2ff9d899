/*
 * Serves as the xUtils callback for ApiRequest calls, logging the URL, method, parameters and
 * result of each request. ApiRequest.doGet and doPost call setApi before dispatching, so api and
 * context are in place when any callback fires. onError also shows a toast unless the URL names
 * one of two endpoints. In test mode the same log goes to LogWatcher with the result formatted as
 * JSON.
 */
package unnamed;

import android.content.Context;

import com.torvenex.developtools.loginfo.LogWatcher;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.StringFormatter;
import com.torvenex.developtools.tools.TextTools;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;

public class ApiCallback<T> implements Callback.CommonCallback<T> {

    private ApiRequest<T> api;
    private Context context;

    public ApiRequest<T> getApi() {
        return api;
    }

    /**
     * Must run before any callback, because onError and logHttpInfo dereference api.
     */
    public void setApi(Context context, ApiRequest<T> api) {
        this.api = api;
        this.context = context;
    }

    @Override
    public void onSuccess(T t) {
        logHttpInfo(t.toString());
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Requests to these two endpoints fail without a toast; all others show the network
        // warning.
        if (!api.getUrl().contains("checkDynamicUrl.json")) {
            if (!api.getUrl().contains("get_syschatlist.json")) {
                TextTools.toast(context, "网络不稳定，请稍后重试");
            }
        }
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
     * log the http request/response info
     */
    protected void logHttpInfo(String strResult) {
        logI("=======================================================" + "接口请求:");
        // Collects the URL plus its parameters into one string for the full-path log line.
        StringBuilder urlWithQuery = new StringBuilder();
        String url = api.getUrl();
        logI("url:" + url);
        urlWithQuery.append(url);
        logI("method:" + api.getMethod());
        RequestParams params = api.getParams();
        if (params != null) {
            urlWithQuery.append("?");
            List<KeyValue> entries;
            // GET requests log their query parameters; any other method logs body parameters,
            // falling back to file parameters when the body list is empty.
            if (api.getMethod().equals(ApiRequest.GET)) {
                entries = params.getStringParams();
            } else {
                entries = params.getBodyParams();
                if (CollectionUtils.isEmpty(entries)) {
                    entries = params.getFileParams();
                }
            }
            if (CollectionUtils.isNotBlank(entries)) {
                for (KeyValue entry : entries) {
                    String str = entry.key + "=" + entry.getValueStr();
                    // Every pair is followed by "&", so parameters a=1 and b=2 give url?a=1&b=2&.
                    urlWithQuery.append(str + "&");
                    logI(str);
                }
            }
            logI("全路径:" + urlWithQuery.toString());
        }

        logI("返回值:" + strResult);

        // Runs only when ServerConfig.isTestMode returns true.
        if (ServerConfig.isTestMode()) {
            LogWatcher.getInstance().putMessage("========新接口分割线=========");
            LogWatcher.getInstance().putMessage("路径(" + api.getMethod() + "): " +  urlWithQuery.toString());
            LogWatcher.getInstance().putMessage("返回值:" + "\n" + StringFormatter.jsonFormatter(strResult));
        }
    }

    private void logI(String message) {
        LogUtil.i(message);
    }


}
