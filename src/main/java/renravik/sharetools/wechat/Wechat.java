/*
 * Wraps a WeChat IWXAPI created lazily with the app id from ShareInit; regToWx, handleIntent and
 * getApi callers all use that one instance. Each shareWeb overload starts a new background thread
 * running a task that is given this object, so the task can use getApi, buildTransaction and
 * logThrowable.
 */
package renravik.sharetools.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import renravik.sharetools.ShareInit;
import renravik.sharetools.wechat.callback.WechatCallBack;

import org.xutils.common.util.LogUtil;

import unnamed.WebpageShareTask;
import unnamed.WebpageShareWithThumbTask;

public class Wechat {

    private IWXAPI api;

    public void regToWx(Context context) {
        getApi(context).registerApp(ShareInit.getWechatAppId());
    }

    public void handleIntent(Activity context, Intent intent, IWXAPIEventHandler handler) {
        getApi(context).handleIntent(intent, handler);
    }

    public final void logThrowable(String log, Throwable t) {
        LogUtil.w(log, t);
    }

    /**
     * Creates the API on the first call with that call's context; later calls return the same
     * instance whatever context they pass.
     */
    public IWXAPI getApi(Context context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, ShareInit.getWechatAppId(), true);
        }
        return api;
    }

    /**
     * Starts the task on a new thread and returns without waiting for it to finish.
     */
    public void shareWeb(final Activity activity, final String title, final String description, final String url, final String thumbUrl, final int thumbBackup, final boolean timeline, final WechatCallBack callBack) {
        (new Thread(new WebpageShareWithThumbTask(this, activity, title, description, url, thumbUrl, thumbBackup, timeline))).start();
    }

    public void shareWeb(final Activity activity, final String title, final String description, final String url, final int thumb, final boolean timeline, final WechatCallBack callBack) {
        (new Thread(new WebpageShareTask(this, activity, title, description, url, thumb, timeline))).start();
    }

    /**
     * Appends the current millisecond time to the type, or uses the time alone when type is null;
     * for example, "webpage" at time 1000 gives "webpage1000".
     */
    public final String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
