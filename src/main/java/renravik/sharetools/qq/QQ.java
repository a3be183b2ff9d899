/*
 * Shares a titled link with summary and image to QQ through a Tencent SDK instance created at
 * construction from the app id and the activity's application context. The image may be a URL or
 * path string, a resource id put straight into the bundle, or a resource decoded and saved to a
 * cache file whose path is then shared. Both bundle-building overloads use the default share type
 * and pass a callback to shareToQQ. ShareCallback forwards SDK completion to onShareComplete and
 * ignores errors and cancels.
 */
package renravik.sharetools.qq;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import renravik.cacheutils.CacheDir;
import renravik.viewtools.utils.ImageUtils;

import java.io.File;

import unnamed.QQShareCallbackA;
import unnamed.QQShareCallbackB;

public class QQ {

    private Activity context;
    private Tencent mTencent;

    public QQ(Activity context, String APP_ID) {
        this.context = context;
        mTencent = Tencent.createInstance(APP_ID, context.getApplicationContext());
    }

    public void share(String title, String summary, String url, String imageUrl) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        mTencent.shareToQQ(context, params, new QQShareCallbackA(this));
    }
    public void share(String title, String summary, String url, int imageId) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        // Puts the resource id as an int under the image-URL key, unlike the string overload,
        // which puts a string there.
        params.putInt(QQShare.SHARE_TO_QQ_IMAGE_URL,imageId);
        mTencent.shareToQQ(context, params, new QQShareCallbackB(this));
    }


    public void share(Activity activity, String title, String summary, String url, int imageId) {
        try {
            // The name is the current millisecond time plus a suffix, so each call normally gets a
            // new file and the exists check below seldom skips decoding and saving.
            String fileName = System.currentTimeMillis() + ".logo";
            File file = CacheDir.getImageDir();
            File imgFilePath = new File(file, fileName);
            if (!imgFilePath.exists()) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageId);
                ImageUtils.saveBitmapFile(activity, file.getAbsolutePath(), fileName, bitmap);
            }
            // Shares the saved file's absolute path through the string overload, so the image
            // reaches QQ as a local path.
            share(title,summary,url,imgFilePath.getAbsolutePath());
        }catch (Exception e){
            Toast.makeText(context,"分享失败",Toast.LENGTH_LONG).show();
        }


    }

    /**
     * QQ回调
     */
    public abstract class ShareCallback implements IUiListener {

        @Override
        public void onComplete(Object response) {
            onShareComplete(response);
        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }

        /**
         * Subclasses receive the raw SDK response object here.
         */
        public abstract void onShareComplete(Object response);
    }
}
