/*
 * Decodes a QR code from an image URI. It reads the picture's size, decodes a scaled copy, turns
 * its pixels into luminance data and runs the ZXing QR reader. Any failure in opening, decoding or
 * reading ends with what 2 and a toast, success with what 1 and the Result; exactly one message
 * reaches the capture handler either way.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talvolor.android.ui.chat.CaptureActivity;
import com.torvenex.developtools.tools.TextTools;

import java.io.InputStream;

/**
 * Reads a QR code from a picked picture; the result or "go on scanning" goes to the screen's
 * handler.
 */
public class DecodeQrCodeTask implements Runnable {
    final CaptureActivity activity;
    final Uri uri;

    public DecodeQrCodeTask(CaptureActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void run() {
        Message message = new Message();
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and
            // allocates no pixels.
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // Large pictures are scaled down to about 1000 pixels on the long side.
            int sample = 1;
            // Example: 4000 by 3000 tries sample 1 (4000), 2 (2000), then 4 (1000, not above
            // 1000), so the copy is about 1000 by 750; BitmapFactory applies inSampleSize in
            // powers of two.
            while (Math.max(options.outWidth, options.outHeight) / sample > 1000) {
                sample *= 2;
            }
            // Fresh Options so inJustDecodeBounds is off and pixels are decoded.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = activity.getContentResolver().openInputStream(uri);
            // A picture BitmapFactory cannot decode gives null here, which ends in the catch
            // below.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            // Pixels are copied row by row with a stride equal to the width.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // decode throws when no QR code is found, which also lands in the catch.
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))));
            message.what = 1;
            message.obj = result;
        } catch (Exception e) {
            message.what = 2;
            // The toast is posted to the UI thread, since this method may run on another thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextTools.toast(activity, "未发现二维码");
                }
            });
        }
        // Sent on both paths, so the screen either handles the result or resumes scanning.
        CaptureActivity.getHandler(activity).sendMessage(message);
    }
}
