/*
 * Builds server requests for one API path segment and stamps every call with client, device and
 * session headers before handing it to ApiRequest. Subclasses pass a path such as "/appoint" to
 * the constructor, then for each call choose an endpoint with setUrl, add parameters and run
 * doGet, doPost, getSync2 or postSync2, each of which runs addHeaders first. For a logged-in user,
 * addHeaders also reads the stored push row. When no push id is stored, ensurePushToken gets one
 * from the push service that matches the ROM and uploads it, and PushTokenListener saves it back
 * into the same content provider.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.talvolor.android.CoreApplication;
import com.talvolor.android.receiver.HuaweiPushRevicer;
import com.talvolor.android.utils.NetRequest;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.torvenex.developtools.loginfo.LogWatcher;
import com.torvenex.developtools.tools.Md5Utils;
import com.torvenex.developtools.tools.MobileUtils;
import com.torvenex.developtools.tools.StringFormatter;
import com.torvenex.developtools.tools.TextTools;
import com.torvenex.developtools.tools.VersionUtils;
import com.torvenex.developtools.tools.app.AndtoidRomUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

public class ApiRequest2 extends ApiRequest<String>{
    /**
     * Path segment placed between the base URL and the endpoint name. It is compared exactly
     * against "/dynamics/dynamics" to choose a different base.
     */
    private String path = "";

    public ApiRequest2(String path, Context context){
        this.path = path;
        this.context = context;
    }

    @Override
    public void setUrl(String url) {
        // getBaseUrl() ends with the 10-character "/yueke/api", so cutting the last 10 characters
        // leaves ServerConfig.getBaseUrl(). With base B and url "list.json" the result is B +
        // "/dynamics/dynamics/list.json".
        if ("/dynamics/dynamics".equals(path)){
            this.url = getBaseUrl().substring(0, getBaseUrl().length() - 10)
                    + path + "/" +url;
        }else {
            // For example, path "/appoint" and url "get_appoint.json" give B +
            // "/yueke/api/appoint/get_appoint.json".
            this.url = getBaseUrl() + path + "/" + url;
        }
        super.setUrl(this.url);
    }

    @Override
    protected void setUrl(String url, boolean isFile) {
        // Same URL rule as setUrl(String). Only the isFile flag differs, and it is passed on
        // unchanged; ChatApi uses it for image and voice uploads.
        if ("/dynamics/dynamics".equals(path)){
            this.url = getBaseUrl().substring(0, getBaseUrl().length() - 10)
                    + path + "/" +url;
        }else {
            this.url = getBaseUrl() + path + "/" + url;
        }
        super.setUrl(this.url, isFile);
    }

    @Override
    public void doGet(Context context, ApiCallback<String> callback) {
        // Headers are added at each dispatch, so they reflect the session and push state at call
        // time rather than at construction.
        addHeaders();
        super.doGet(context,callback);
    }

    @Override
    protected void doPost(Context context, ApiCallback<String> callback) {
        addHeaders();
        super.doPost(context,callback);
    }
    /**
     * get同步请求调用，返回请求字符串
     * @return 请求字符串
     */
    protected String getSync2(){
        // Adds the shared headers first, just as the asynchronous paths do, because ChatApi's
        // *Sync methods come through here.
        addHeaders();
        return doGetSync(String.class);
    }

    /**
     * post同步请求调用，返回请求字符串
     * @return 请求字符串
     */
    protected String postSync2(){
        addHeaders();
        return doPostSync(String.class);
    }

    private void addHeaders() {
        // The base headers are always sent. Session headers (uid, cookie, token, device) are sent
        // only when SessionStore holds a non-empty id. x-token is the MD5 of the id and the mobile
        // joined by a comma, so id "7" and mobile "m" hash "7,m".
        addHeader("x-client-version",VersionUtils.getVersionName(context));
        addHeader("x-platform","Android");
        addHeader("x-machine-id",MobileUtils.getMachineId(context));
        addHeader("x-platform-ua",MobileUtils.getUserAgent(context));
        addHeader("x-version", VersionUtils.getVersionName(context));
        addHeader("x-os-version", Build.VERSION.RELEASE);
        if(!TextTools.isEmpty(SessionStore.getId(context))) {
            //当前登录用户uid
            addHeader("x-uid",SessionStore.getId(context));
            //服务器返回cookie
            addHeader("x-cookie", SessionStore.getCookie(context));
            //验证字段
            addHeader("x-token", Md5Utils.MD5(SessionStore.getId(context) + "," + SessionStore.getMobile(context)));
            // Reads the push table written by savePushToken, which leaves at most one row. Each
            // row's push_type and push_id become the x-device-name and x-device-id headers.
            Cursor cursor = context.getContentResolver().query(CoreApplication.pushUri, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    String push_type = cursor.getString(cursor.getColumnIndex("push_type"));
                    String push_id = cursor.getString(cursor.getColumnIndex("push_id"));
                    //推设备名字
                    addHeader("x-device-name",push_type);
                    //推送设备id
                    addHeader("x-device-id", push_id);
                    LogWatcher.getInstance().deleteClasses("push");
                    LogWatcher.getInstance().putMessage("push","推送设备及id:\npush_type:"+push_type+"\npush_id:"+push_id);
                    // A stored row with an empty push_id still triggers token acquisition, just as
                    // having no row does.
                    ensurePushToken(push_id);

                } while (cursor.moveToNext());
            } else {
                ensurePushToken("");
            }
            cursor.close();
            // In test mode, every header collected so far is joined with newlines and written to
            // the log viewer.
            if (ServerConfig.isTestMode()) {
                String headers = "";
                for (int i = 0; i < getParams().getHeaders().size(); i++) {
                    headers = headers + "\n" + getParams().getHeaders().get(i);
                }
                LogWatcher.getInstance().deleteClasses("头文件");
                LogWatcher.getInstance().putMessage("头文件", "统一头文件:\n" + StringFormatter.jsonFormatter(headers));
            }
        }
    }
    /**
     * 确保当前客户端有推送token
     */
    private void ensurePushToken(String push_id) {
        // Nothing happens when push_id is non-empty. On EMUI, a token already cached in
        // HuaweiPushRevicer.pushToken is only written to the local table and is not uploaded; with
        // no cached token, Huawei registration starts. On MIUI the MiPush registration id is
        // uploaded, and on other ROMs the JPush id.
        if (TextUtils.isEmpty(push_id)) {
            if (AndtoidRomUtil.isEMUI()) {//华为推送
                if (TextTools.isEmpty(HuaweiPushRevicer.pushToken)) {
                    registerHuaweiPush();
                } else {
                    savePushToken(context,HuaweiPushRevicer.pushToken,"huawei");
                }
            } else if (AndtoidRomUtil.isMIUI()) {//小米推送
                uploadPushToken(MiPushClient.getRegId(context), "xiaomi");
            }else {
                uploadPushToken(JPushInterface.getRegistrationID(context),"other");
            }
        }
    }

    /**
     * 上传推送token
     */
    private void uploadPushToken(final String regId, final String pushType) {
        // The shared counter is raised before the test, so starting from 0 the first two calls
        // upload and later calls only increment it. The id is saved locally only on upload
        // success, in PushTokenListener.
        CoreApplication.foregroundCount++;
        if (CoreApplication.foregroundCount < 3) {
            NetRequest.pushToken(context, regId, new PushTokenListener(this, regId, pushType));
        }
    }

    /**
     * 保存推送设备id和设备名字
     */
     void savePushToken(Context context,String regId,String pushType) {
        // Package-private so PushTokenListener can call it. Any existing rows are deleted with a
        // null selection, then one row is inserted, so the table ends with exactly this push_id
        // and push_type.
        ContentResolver mContentResolver = context.getContentResolver();
        ContentValues values;
        Cursor cursor = mContentResolver.query(CoreApplication.pushUri, null, null, null, null);
        //如果表中存在,就先删除
        if(cursor.getCount()>0)
            mContentResolver.delete(CoreApplication.pushUri,null,null);
        cursor.close();
        values = new ContentValues();
        values.put("push_id",regId);
        values.put("push_type",pushType);
        mContentResolver.insert(CoreApplication.pushUri,values);
    }

    /**
     * 注册华为推送
     */
    private void registerHuaweiPush(){
        // Callbacks are attached after connect(); once connected, HuaweiConnectionCallbacks
        // requests the token.
        HuaweiApiClient client = new HuaweiApiClient.Builder(context).addApi(HuaweiPush.PUSH_API).build();

        if (!client.isConnected()) {
            client.connect();
            client.setConnectionCallbacks(new HuaweiConnectionCallbacks(this, client));
        }
    }

    private String getBaseUrl(){
        // setUrl relies on this suffix being 10 characters long when it trims the base for
        // "/dynamics/dynamics".
        return ServerConfig.getBaseUrl() + "/yueke/api";
    }
    /**
     * Package-private so PushTokenListener can hand it to savePushToken. It is set by the
     * constructor and used by addHeaders for every lookup.
     */
    Context context;
}
