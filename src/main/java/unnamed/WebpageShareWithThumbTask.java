/*
 * Builds and sends a WeChat webpage message like WebpageShareTask, but first tries to download the
 * thumbnail from thumbUrl. If the download or decode yields no bitmap, it uses the drawable
 * resource thumbResId instead. The download runs on whatever thread runs this task. An outer catch
 * logs any other exception through Wechat and abandons the share without sending.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import renravik.sharetools.wechat.Wechat;
import renravik.sharetools.wechat.WechatUtils;

import java.net.URL;

public class WebpageShareWithThumbTask implements Runnable {

    final Wechat wechat;
    final Activity activity;
    final String url;
    final String title;
    final String description;
    final String thumbUrl;
    final int thumbResId;
    final boolean timeline;

    public WebpageShareWithThumbTask(Wechat wechat, Activity activity, String url, String title, String description, String thumbUrl, int thumbResId, boolean timeline) {
        this.wechat = wechat;
        this.activity = activity;
        this.url = url;
        this.title = title;
        this.description = description;
        this.thumbUrl = thumbUrl;
        this.thumbResId = thumbResId;
        this.timeline = timeline;
    }

    @Override
    public void run() {
        try {
            IWXAPI api = wechat.getApi(activity);

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;

            // Stays null if the URL is null or malformed, the download fails, or decodeStream
            // cannot read the data.
            Bitmap thumb = null;
            try {
                //使用网络图片
                thumb = BitmapFactory.decodeStream(new URL(thumbUrl).openStream());
            } catch (Exception e) {
                // A download failure is only logged; control continues to the resource fallback
                // below.
                wechat.logThrowable(e.getMessage(), e);
            }
            if (thumb == null) { //如果获取不到网络图片，则使用资源文件的图片（备用）
                thumb = BitmapFactory.decodeResource(activity.getResources(), thumbResId);
            }
            // WechatUtils converts whichever bitmap was chosen into the message's thumbnail bytes.
            msg.thumbData = WechatUtils.getThumbBitmapByteArray(thumb);

            SendMessageToWX.Req request = new SendMessageToWX.Req();
            request.transaction = wechat.buildTransaction("webpage");
            request.message = msg;
            // true selects WXSceneTimeline (Moments); false selects WXSceneSession (chat).
            request.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

            api.sendReq(request);
        } catch (Exception e) {
            // Any exception from building or sending ends the share here and is only logged.
            wechat.logThrowable(e.getMessage(), e);
        }
    }
}
