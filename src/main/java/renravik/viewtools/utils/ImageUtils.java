/*
 * Reads EXIF rotation, rotates and scales bitmaps, writes them as JPEG files, and downloads or
 * publishes images. getImageDegreeZero and getDegreeZeroThumbnail chain readPictureDegree,
 * rotateBitmap and saveBitmapFile to produce an upright copy on disk, and hand back the input path
 * when a step cannot go on. I/O failures are printed rather than thrown.
 */
package renravik.viewtools.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具: 旋转角度、缩放、保存.
 */
public class ImageUtils {

    /**
     * 缩略图最长边
     */
    private static final int THUMBNAIL_MAX_SIDE = 1280;

    /**
     * 读取图片 EXIF 中的旋转角度
     */
    public static int readPictureDegree(String path) {
        // Only the three pure rotations map to a degree; flipped, transposed, missing or
        // unreadable orientation all give 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        // Returns the same instance when there is nothing to do; otherwise it returns a new
        // filtered bitmap, with width and height swapped for 90 and 270.
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 缩放图片到指定宽高
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // The x and y factors are independent, so the aspect ratio is not kept: scaling 200x100 to
        // 100x100 uses 0.5 and 1.0.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 把图片存为 JPEG 文件
     */
    public static File saveBitmapFile(Context context, String dir, String fileName, Bitmap bitmap) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // The result of mkdirs is not checked; a failure shows up as an IOException when the
            // stream opens.
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        FileOutputStream out = null;
        try {
            // An existing file with the same name is overwritten.
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            // On failure the File is still returned, so it may be missing or hold a partial JPEG.
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * 有旋转角度的本地图片转正后存入 dir, 返回新路径; 无需转正或不是本地文件时返回原路径
     */
    public static String getImageDegreeZero(Context context, String path, String dir) {
        // Non-local paths such as URLs fail the exists check and come back unchanged.
        if (path == null || !new File(path).exists()) {
            return path;
        }
        int degree = readPictureDegree(path);
        if (degree == 0) {
            return path;
        }
        // Decodes at full resolution, unlike the thumbnail path.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        // The copy is named after the source file, so rotating the same file again overwrites the
        // earlier copy in dir.
        File file = saveBitmapFile(context, dir, "degree_zero_" + new File(path).getName(), rotateBitmap(bitmap, degree));
        return file.getAbsolutePath();
    }

    /**
     * 生成转正的缩略图(最长边不超过 THUMBNAIL_MAX_SIDE), 存在应用缓存目录, 返回其路径
     */
    public static String getDegreeZeroThumbnail(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size until the longest side fits: for 4000x3000 the side goes 4000,
        // 2000, 1000, so sample is 4 and the decoded bitmap is about 1000x750. An unreadable file
        // leaves outWidth at -1, the loop never runs, and the second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > THUMBNAIL_MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // Rotates after downsampling, so only the small bitmap is copied.
        bitmap = rotateBitmap(bitmap, readPictureDegree(path));
        // The timestamp name keeps thumbnails from calls in different milliseconds apart in the
        // cache dir.
        String fileName = "thumbnail_" + System.currentTimeMillis() + ".jpg";
        return saveBitmapFile(context, context.getCacheDir().getAbsolutePath(), fileName, bitmap).getAbsolutePath();
    }

    /**
     * 下载网络图片
     */
    public static Bitmap returnBitMap(String url) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            // Blocks for the whole download, so it belongs on a background thread; Android refuses
            // network access on the main thread.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            // Null when the stream is not a decodable image; a malformed URL or an HTTP error
            // status lands in the catch and also gives null.
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * 保存图片到系统相册
     */
    public static void saveImageToPhotos(Context context, Bitmap bitmap) {
        if (bitmap != null) {
            // The title is a millisecond stamp and there is no description; the returned URI is
            // not used.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                    "img_" + System.currentTimeMillis(), null);
        }
    }
}
