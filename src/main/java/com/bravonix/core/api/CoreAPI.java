/*
 * Base class for HTTP request wrappers built on the xUtils library, where a subclass fixes the
 * entity type T. A subclass first calls setUrl, which creates the RequestParams that every later
 * call shares, then adds body parameters and headers, then sends with doGet or doPost
 * (asynchronous, through a CoreCallBack) or with doGetSync or doPostSync (blocking). Each send
 * records its HTTP verb in method, which the callback reads to decide which parameter list to log.
 */
package com.bravonix.core.api;

import com.talvolor.android.CoreApplication;
import com.bravonix.core.api.base.CoreCallBack;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CoreAPI<T> {

    public static final String GET = "GET";
    public static final String POST = "POST";

    /**
     * Created by setUrl, so addParam and addHeader need setUrl to have run first.
     */
    private RequestParams params;
    protected String url;
    /**
     * Set only when a request is sent; null until then.
     */
    protected String method;

    protected void setUrl(String url) {
        this.url = url;
        setParams(new RequestParams(url));
    }

    /**
     * isMulti marks the request as multipart, as file uploads through addParam need.
     */
    protected void setUrl(String url, boolean isMulti) {
        this.url = url;
        RequestParams p = new RequestParams(url);
        p.setMultipart(isMulti);
        setParams(p);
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
     * A File goes in as a file body parameter; any other value is turned into text with value +
     * "", so null becomes "null" and 5 becomes "5".
     */
    protected void addParam(String key, Object value) {
        if (value instanceof File) {
            params.addBodyParameter(key, (File) value);
        } else {
            params.addBodyParameter(key, value + "");
        }
    }

    protected void addHeader(String key, Object value) {
        params.addHeader(key, value + "");
    }

    protected void doGet(CoreCallBack<T> callBack) {
        method = GET;
        // The callback gets this API before the request starts, so its logging can read url,
        // method and params.
        callBack.setApi(this);
        x.http().get(params, callBack);
    }

    protected void doPost(CoreCallBack<T> callBack) {
        method = POST;
        callBack.setApi(this);
        x.http().post(params, callBack);
    }

    /**
     * Any failure is logged and turned into null, so a null result can mean either an error or an
     * empty response.
     */
    protected T doGetSync(Class<T> classT) {
        method = GET;
        T result = null;
        try {
            result = x.http().getSync(params, classT);
        } catch (Throwable e) {
            LogUtil.w(e);
            result = null;
        }
        return result;
    }

    protected T doPostSync(Class<T> classT) {
        method = POST;
        T result = null;
        try {
            result = x.http().postSync(params, classT);
        } catch (Throwable e) {
            LogUtil.w(e);
            result = null;
        }
        return result;
    }

    /**
     * Reads T from the direct generic superclass: for a subclass declared as extends CoreAPI<User>
     * it returns User.class, but it returns null when the subclass does not name a type argument
     * there.
     */
    @SuppressWarnings("unchecked")
    protected Class<T> getClassT() {
        Class<T> entityClass = null;
        Type t = getClass().getGenericSuperclass();
        if (t instanceof ParameterizedType) {
            entityClass = (Class<T>) ((ParameterizedType) t).getActualTypeArguments()[0];
        }
        return entityClass;
    }

    protected CoreApplication getContext() {
        return CoreApplication.getApplication();
    }
}
