/*
 * Wraps an xUtils RequestParams for one URL and sends it through x.http(). setUrl must come first,
 * because it creates params and setParams reads url; addParam and addHeader then fill params.
 * doGet and doPost record the method, attach the callback through setApi and send asynchronously,
 * while the sync variants return null on any failure.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ApiRequest<T> {

    public static final String GET = "GET";
    public static final String POST = "POST";
    private RequestParams params;
    protected String method;
    protected String url;

    /**
     * Replaces params with a fresh RequestParams, so parameters added earlier are lost; call this
     * before addParam or addHeader.
     */
    public void setUrl(String url) {
        this.url = url;
        setParams(new RequestParams(url));
    }

    protected void setUrl(String url, boolean multipart) {
        this.url = url;
        RequestParams params = new RequestParams(url);
        params.setMultipart(multipart);
        setParams(params);
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public RequestParams getParams() {
        return params;
    }

    /**
     * Needs url to be set already, since the checks below call url.contains.
     */
    public void setParams(RequestParams params) {
        this.params = params;
        if (url.contains("checkDynamicUrl.json")) {
            // xUtils timeouts are in milliseconds, so this endpoint waits 20 s to connect.
            this.params.setConnectTimeout(20000);
        }
        // This endpoint waits 200 s; a URL matching both checks ends with 200000 because this
        // check runs later.
        if (url.contains("get_patients.json")) {
            this.params.setConnectTimeout(200000);
        }
    }

    /**
     * used only for BodyParams
     *
     * @param key   key
     * @param value value
     */
    public void addParam(String key, Object value) {
        // A File is sent as a file part; any other value is turned into a string with + "", so
        // null becomes "null".
        if (value instanceof File) {
            params.addBodyParameter(key, (File) value);
        } else {
            params.addBodyParameter(key, value + "");
        }
    }

    protected void addHeader(String key, Object value) {
        params.addHeader(key, value + "");
    }

    /**
     * 异步GET请求
     *
     * @param callback 回调
     */
    public void doGet(Context context, final ApiCallback<T> callback) {
        method = GET;
        // Binds this request to the callback before sending, so the callback can log url, method
        // and params.
        callback.setApi(context, this);
        x.http().get(params, callback);
    }

    /**
     * 异步POST请求
     *
     * @param callback callback
     */
    protected void doPost(Context context, final ApiCallback<T> callback) {
        method = POST;
        callback.setApi(context, this);
        x.http().post(params, callback);

    }

    /**
     * 同步GET请求
     *
     * @return 请求结果，失败时为null
     */
    protected T doGetSync(Class<T> clazz) {
        // Unlike doGet, no callback is bound, so nothing here is logged through ApiCallback.
        method = GET;
        T result = null;
        try {
            result = x.http().getSync(params, clazz);
        } catch (Throwable throwable) {
            // Every Throwable is caught and logged, and the method then returns null.
            LogUtil.w(throwable);
        }
        return result;
    }

    /**
     * 同步POST请求
     *
     * @return 请求结果，失败时为null
     */
    protected T doPostSync(Class<T> clazz) {
        method = POST;
        T result = null;
        try {
            result = x.http().postSync(params, clazz);
        } catch (Throwable throwable) {
            LogUtil.w(throwable);
        }
        return result;
    }

    /**
     * Reads the first type argument of the direct superclass, e.g. Foo for class X extends
     * ApiRequest<Foo>; it returns null when that superclass is not parameterized.
     */
    protected Class<T> getClassT() {
        Type superClass = this.getClass().getGenericSuperclass();
        if (superClass instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) superClass;
            Type[] typeArgs = parameterizedType.getActualTypeArguments();
            return (Class<T>) typeArgs[0];
        }
        return null;
    }
}
