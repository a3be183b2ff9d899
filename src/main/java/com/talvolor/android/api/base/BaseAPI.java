/*
 * Builds request URLs under the server's "/yueke/api" root and attaches a common set of headers to
 * every request before it is sent. Each subclass fixes a module path through the constructor, and
 * setUrl joins NetworkInit's base URL, the API root, that module path and the endpoint name.
 * doGet, doPost and doGetSync all call setHeader first, so setUrl must be called before them, but
 * no separate header setup is needed. setHeader adds login, version and token headers plus a push
 * registration id chosen by ROM type, and in develop mode it also logs a JSON summary of the
 * headers to LogWatcher.
 */
package com.talvolor.android.api.base;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.talvolor.android.jpush.HuaweiPushRevicer;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.utils.AndtoidRomUtil;
import com.talvolor.android.utils.LoginUtils;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.torvenex.developtools.loginfo.LogWatcher;
import com.torvenex.developtools.tools.Md5Utils;
import com.torvenex.developtools.tools.StringFormatter;
import com.xiaomi.mipush.sdk.MiPushClient;

import com.talvolor.android.CoreApplication;
import core.utils.MobileUtils;
import core.utils.VersionUtils;

import renravik.networkutils.CoreAPI;
import renravik.networkutils.CoreCallBack;
import renravik.networkutils.NetworkInit;

/**
 * Responses are delivered to callers as raw strings through CoreCallBack<String>.
 */
public class BaseAPI extends CoreAPI<String> {

    /**
     * Module paths; setUrl places one between the API root and the endpoint name, and a subclass
     * passes one to the constructor.
     */
    protected static final String MODULE_URL_DENTIST = "/dentist";
    protected static final String MODULE_URL_DENTIST_FRIEND = "/dentistfriends";
    protected static final String MODULE_URL_PATIENT = "/patient";
    protected static final String MODULE_URL_PLANT = "/planting";
    protected static final String MODULE_URL_ASSISTANT = "/assis";
    protected static final String MODULE_URL_APPOINT = "/appoint";
    protected static final String MODULE_URL_TRANSFER = "/transfertreament";
    protected static final String MODULE_URL_AREA = "/ykarea";
    protected static final String MODULE_URL_CHAT = "/chat";
    protected static final String MODULE_URL_COMMON = "/common";
    protected static final String MODULE_URL_PAY = "/wxpay";
    protected static final String MODULE_URL_GROUP = "/group";
    /**
     * Always overwritten by the constructor; if a subclass passes "", the URL becomes root + "/" +
     * endpoint.
     */
    private String module_url = "";

    /**
     * Used only to read the MIUI or JPush registration id in setHeader; doGet and doPost get their
     * own context as a parameter.
     */
    private Context mContext;

    public BaseAPI(String url, Context mContext) {
        this.module_url = url;
        this.mContext = mContext;
    }

    @Override
    protected void setUrl(String url) {
        // For example, module "/patient" and endpoint "list" give base +
        // "/yueke/api/patient/list"; an endpoint that starts with a slash would produce a double
        // slash.
        this.url = getBaseUrl() + module_url + "/" + url;
        super.setUrl(this.url);
    }

    @Override
    protected void setUrl(String url, boolean base) {
        // Composes the URL the same way as setUrl(String) and passes base to the parent unchanged.
        this.url = getBaseUrl() + module_url + "/" + url;
        super.setUrl(this.url, base);
    }

    @Override
    protected void doGet(Context context, CoreCallBack<String> callBack) {
        // Headers are rebuilt on every request, so a login, logout or new push token since the
        // last call is picked up.
        setHeader();
        super.doGet(context, callBack);
    }

    @Override
    protected void doPost(Context context, CoreCallBack<String> callBack) {
        setHeader();
        super.doPost(context, callBack);
    }

    /**
     * Synchronous variant that also attaches the headers first and returns the response body as a
     * String.
     */
    protected String doGetSync() {
        setHeader();
        return doGetSync(String.class);
    }

    /**
     * Identity headers are added only when LoginUtils returns a Dentist, so requests made while
     * logged out carry only the device and version headers.
     */
    private void setHeader() {
        String machineId = MobileUtils.getMachineId();
        String versionName = VersionUtils.getVersionName();
        String userAgent = MobileUtils.getUserAgent();

        Dentist dentist = LoginUtils.getMe();
        if (dentist != null) {
            addHeader("x-uid", dentist.getId());
            addHeader("x-cookie", dentist.getCookie());
        }
        addHeader("x-client-version", versionName);
        addHeader("x-platform", "Android");
        addHeader("x-machine-id", machineId);
        addHeader("x-platform-ua", userAgent);
        addHeader("x-version", versionName);


        String releaseVersion = android.os.Build.VERSION.RELEASE;
        addHeader("x-os-version", releaseVersion);
        if (dentist != null) {
            // x-token is the MD5 of "id,mobile"; for example, id 12 and mobile 555 hash the string
            // "12,555".
            String md5 = Md5Utils.MD5(dentist.getId() + "," + dentist.getMobile());
            addHeader("x-token", md5);
        }

        //根据不同的手机上传不同的推送号
        if (AndtoidRomUtil.isEMUI()) {
            // getTokenAsyn is not awaited, so this request sends whatever
            // HuaweiPushRevicer.huaweiToken holds right now; later requests send the token once
            // that field has been set.
            String token = HuaweiPushRevicer.huaweiToken;
            if (TextUtils.isEmpty(token)) {
                getTokenAsyn();
            }
            addHeader("x-device-name", "huawei");
            addHeader("x-device_id", HuaweiPushRevicer.huaweiToken);
        } else if (AndtoidRomUtil.isMIUI()) {
            // The MIUI registration id is read from the SDK on every request.
            String mideviceid = MiPushClient.getRegId(mContext);
            addHeader("x-device-name", "xiaomi");
            addHeader("x-device_id", mideviceid);
        } else {
            // All other ROMs report the JPush registration id.
            String deviceid = JPushInterface.getRegistrationID(mContext);
            addHeader("x-device-name", "other");
            addHeader("x-device_id", deviceid);
        }
        // The logged JSON is built separately from the real headers, so it reports Build.MODEL as
        // x-device-name and leaves out x-device_id.
        if (NetworkInit.isDevelop()) {
            String json;
            if (dentist != null) {
                json = "{\"x-uid\":\"" + dentist.getId() + "\",\"x-cookie\":\"" + dentist.getCookie() + "\",\"x-client-version\":\"" + VersionUtils.getVersionName() + "\",\"x-platform\":\"Android\",\"x-machine-id\":\"" + MobileUtils.getMachineId() + "\",\"x-platform-ua\":\"" + MobileUtils.getUserAgent() + "\",\"x-version\":\"" + VersionUtils.getVersionName() + "\",\"x-device-name\":\"" + android.os.Build.MODEL + "\",\"x-os-version\":\"" + android.os.Build.VERSION.RELEASE + "\",\"x-token\":\"" + Md5Utils.MD5(dentist.getId() + "," + dentist.getMobile()) + "\"}";
            } else {
                json = "{\"x-client-version\":\"" + VersionUtils.getVersionName() + "\",\"x-platform\":\"Android\",\"x-machine-id\":\"" + MobileUtils.getMachineId() + "\",\"x-platform-ua\":\"" + MobileUtils.getUserAgent() + "\",\"x-version\":\"" + VersionUtils.getVersionName() + "\",\"x-device-name\":\"" + android.os.Build.MODEL + "\",\"x-os-version\":\"" + android.os.Build.VERSION.RELEASE + "\"}";
            }
            // Deleting the category first keeps only the latest request's headers in the log.
            LogWatcher.getInstance().deleteClasses("头文件");
            LogWatcher.getInstance().putMessage("头文件", "统一头文件:\n" + StringFormatter.jsonFormatter(json));
        }
    }

    /**
     * When the client is not connected, this only starts the connection and requests no token; a
     * token is requested only on a later call, after the connection is up.
     */
    private void getTokenAsyn() {
        final HuaweiApiClient mClient = CoreApplication.getApplication().getClient();

        if (!mClient.isConnected()) {
            mClient.connect();
        } else {
            PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(mClient);
            tokenResult.setResultCallback(new ResultCallback<TokenResult>() {

                @Override
                public void onResult(TokenResult result) {
                }
            });
        }
    }

    /**
     * Appends the fixed API root to the environment's base URL from NetworkInit.
     */
    private String getBaseUrl() {
        return NetworkInit.getBaseUrl() + "/yueke/api";
    }

}
