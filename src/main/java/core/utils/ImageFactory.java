/*
 * Scales a bitmap to an exact size, stretching each axis separately.
 */
package core.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片缩放
 */
public class ImageFactory {

    public static Bitmap zoomImg(Bitmap bitmap, int newWidth, int newHeight) {
        Matrix matrix = new Matrix();
        // The factors are independent: going from 200×100 to 100×100 scales x by 0.5 and y by 1.0,
        // so the aspect ratio can change.
        matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
        // The final true enables filtering for smoother scaling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
