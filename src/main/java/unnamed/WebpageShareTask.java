/*
 * Builds a WeChat webpage message for url, title and description, with a thumbnail decoded from a
 * drawable resource, and sends it through the IWXAPI from Wechat. The timeline flag chooses
 * between the Moments and chat scenes. This task has no exception handling, so any failure
 * propagates to whoever runs it.
 */
package unnamed;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import renravik.sharetools.wechat.Wechat;
import renravik.sharetools.wechat.WechatUtils;

public class WebpageShareTask implements Runnable {

    final Wechat wechat;
    final Activity activity;
    final String url;
    final String title;
    final String description;
    final int thumbResId;
    final boolean timeline;

    public WebpageShareTask(Wechat wechat, Activity activity, String url, String title, String description, int thumbResId, boolean timeline) {
        this.wechat = wechat;
        this.activity = activity;
        this.url = url;
        this.title = title;
        this.description = description;
        this.thumbResId = thumbResId;
        this.timeline = timeline;
    }

    @Override
    public void run() {
        IWXAPI api = wechat.getApi(activity);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // The resource is decoded to a Bitmap and then converted to bytes by WechatUtils.
        msg.thumbData = WechatUtils.getThumbBitmapByteArray(BitmapFactory.decodeResource(activity.getResources(), thumbResId));

        SendMessageToWX.Req request = new SendMessageToWX.Req();
        // Wechat builds the transaction tag from the "webpage" label.
        request.transaction = wechat.buildTransaction("webpage");
        request.message = msg;
        // true selects WXSceneTimeline (Moments); false selects WXSceneSession (chat).
        request.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        // Hands the request to the WeChat SDK; this method ignores the boolean result.
        api.sendReq(request);

    }
}
