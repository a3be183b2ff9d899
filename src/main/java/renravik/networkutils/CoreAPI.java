/*
 * Base class for HTTP requests sent through the xUtils x.http() client, with T as the type the
 * response is parsed into. A subclass first calls setUrl, which creates a fresh RequestParams,
 * then adds body parameters and headers, and finally sends the request with doGet or doPost and a
 * CoreCallBack, or with doGetSync or doPostSync. The method field is recorded at send time so that
 * CoreCallBack can read the URL, method and params back when it logs.
 */
package renravik.networkutils;

import android.content.Context;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 1.继承此类
 * 2.在方法中用addParam添加参数
 * 3.在doGet/doPost方法中，添加CoreCallBack实例
 */
public class CoreAPI<T> {

    protected String url;
    protected String method;
    private RequestParams params;
    public final static String GET = "GET";
    public final static String POST = "POST";

    protected void setUrl(String urlStr) {
        url = urlStr;
        // Replaces params, so anything added before this call is lost; addParam and addHeader also
        // need params to be non-null, so setUrl must come first.
        setParams(new RequestParams(url));
    }

    protected void setUrl(String urlStr, boolean isMultipart) {
        url = urlStr;
        RequestParams requestParams = new RequestParams(url);
        requestParams.setMultipart(isMultipart);
        setParams(requestParams);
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

    public void setParams(RequestParams params) {
        this.params = params;
    }

    /**
     * File values become file parts; any other value is turned into a string by concatenation, so
     * a null value is sent as the text "null".
     */
    protected void addParam(String name, Object value) {
        if (value instanceof File) {
            params.addBodyParameter(name, (File) value);
        } else {
            params.addBodyParameter(name, value + "");
        }
    }

    protected void addHeader(String key, Object value) {
        params.addHeader(key, value + "");
    }

    /**
     * 回调信息设置Activity
     */
    protected void doGet(Context act, CoreCallBack<T> callBack) {
        this.method = GET;
        // Hands this API object and the context to the callback before sending, so that its
        // logging and toast have them when the response arrives.
        callBack.setApi(act, this);
        x.http().get(params, callBack);
    }

    /**
     * 回调信息设置Activity
     */
    protected void doPost(Context act, CoreCallBack<T> callBack) {
        this.method = POST;
        callBack.setApi(act, this);
        x.http().post(params, callBack);
    }

    /**
     * 同步
     */
    protected T doGetSync(Class<T> classT) {
        method = GET;
        T t = null;
        // Any Throwable is logged as a warning and null is returned, so a failed request looks the
        // same to the caller as an empty result.
        try {
            t = x.http().getSync(params, classT);
        } catch (Throwable throwable) {
            LogUtil.w(throwable);
        }
        return t;
    }

    /**
     * 同步
     */
    protected T doPostSync(Class<T> classT) {
        method = POST;
        T t = null;
        try {
            t = x.http().postSync(params, classT);
        } catch (Throwable throwable) {
            LogUtil.w(throwable);
        }
        return t;
    }

    /**
     * Reads the first type argument of the direct superclass: for a subclass declared as extends
     * CoreAPI<LoginResult> it returns LoginResult.class, and it returns null when the superclass
     * is not parameterized.
     */
    protected Class<T> getClassT() {
        Class<T> entityClass = null;
        Type t = getClass().getGenericSuperclass();
        if (t instanceof ParameterizedType) {
            Type[] p = ((ParameterizedType) t).getActualTypeArguments();
            entityClass = (Class<T>) p[0];
        }
        return entityClass;
    }
}
