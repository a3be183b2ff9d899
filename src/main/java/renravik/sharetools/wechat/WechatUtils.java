/*
 * Shrinks a bitmap into a JPEG byte array small enough to serve as a share thumbnail.
 */
package renravik.sharetools.wechat;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * WeChat share helpers.
 */
public class WechatUtils {

    /**
     * WeChat takes a thumbnail of at most 32 KB.
     */
    private static final int THUMB_SIZE = 150;
    private static final int THUMB_MAX_BYTES = 32 * 1024;

    /**
     * Scales to 150x150 whatever the aspect ratio, then encodes at quality 100, 90, ... 10 until
     * the bytes fit in THUMB_MAX_BYTES; that is at most ten tries, and the quality-10 bytes are
     * returned even if they are still larger.
     */
    public static byte[] getThumbBitmapByteArray(Bitmap bitmap) {
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        int quality = 100;
        byte[] bytes;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bytes = out.toByteArray();
            quality -= 10;
        } while (bytes.length > THUMB_MAX_BYTES && quality > 0);
        return bytes;
    }
}
