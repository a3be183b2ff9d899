/*
 * Default xUtils callback for CoreAPI requests. It logs the request and its outcome on success,
 * error and cancellation, and shows a toast on error; subclasses override these methods to handle
 * the parsed result. setApi must run before any callback method (doGet and doPost call it),
 * because logHttpInfo reads the URL, method and params from the stored api. It mirrors the log to
 * LogWatcher only when NetworkInit.isDevelop() is true.
 */
package renravik.networkutils;

import android.content.Context;

import com.torvenex.developtools.loginfo.LogWatcher;
import com.torvenex.developtools.utils.CollectionUtils;
import com.torvenex.developtools.tools.StringFormatter;
import com.torvenex.developtools.utils.TextUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;

public class CoreCallBack<T> implements Callback.CommonCallback<T> {

    private CoreAPI<T> api;
    private Context context;

    public CoreAPI<T> getApi() {
        return api;
    }

    public void setApi(Context $context, CoreAPI<T> api) {
        this.api = api;
        this.context = $context;
    }

    @Override
    public void onSuccess(T result) {
        logHttpInfo(result.toString());
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // The same message is shown for every kind of error, using the context passed to setApi.
        TextUtils.toast(context, "网络不稳定，请稍后重试");
        logHttpInfo("onError:" + ex.getMessage());
    }

    @Override
    public void onCancelled(CancelledException cex) {
        logHttpInfo("onCancelled:" + cex.getMessage());
    }

    @Override
    public void onFinished() {
        logI("onFinished");
    }


    protected void logHttpInfo(String result) {
        logI("                                                       ");
        logI("                                                       ");
        logI("=======================================================接口请求:");
        logI("vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv");
        StringBuilder builder = new StringBuilder();
        String url = api.getUrl();
        logI("url:" + url);
        builder.append(url);
        logI("method:" + api.getMethod());
        RequestParams params = api.getParams();
        if (params != null) {
            builder.append("?");
            List<KeyValue> list;
            // GET logs the query string params; POST logs the body params and falls back to the
            // file params only when there are no body params.
            if (api.getMethod().equals(CoreAPI.GET))
                list = params.getStringParams();
            else {
                list = params.getBodyParams();
                if (CollectionUtils.isEmpty(list))
                    list = params.getFileParams();
            }
            if (CollectionUtils.isNotBlank(list)) {
                for (KeyValue nameValuePair : list) {
                    String key = nameValuePair.key;
                    String value = nameValuePair.getValueStr();
                    String string = key + "=" + value;
                    builder.append(string + "&");
                    logI(string);
                }
            }
            logI("全路径:" + builder.toString());
        }
        logI("返回值:" + result);
        logI("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
        logI("=======================================================");
        logI("                                                       ");
        logI("                                                       ");
        // The LogWatcher copy pretty-prints the result with jsonFormatter; the plain log lines
        // above are written whatever the flag says.
        if (NetworkInit.isDevelop()){
            LogWatcher.getInstance().putMessage("========新接口分割线=========");
            LogWatcher.getInstance().putMessage("路径("+api.getMethod()+"): " + builder.toString());
            LogWatcher.getInstance().putMessage("返回值:\n" + StringFormatter.jsonFormatter(result));
        }
    }

    /**
     * Every line of the request dump goes through xUtils' LogUtil at info level.
     */
    private void logI(String string) {
        LogUtil.i(string);
    }
}
