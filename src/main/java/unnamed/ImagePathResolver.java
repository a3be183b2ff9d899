/*
 * Turns a camera or gallery activity result into a readable file path, and writes a bitmap out as
 * a JPEG file. Camera results rely on static state: setCameraFile must be called with the output
 * file before the camera starts, because resolvePath reports that file and does not read the
 * intent. Gallery uris go through getContentPath, which prefers a direct path and otherwise copies
 * the content into the cache. getImagePath and resolveImagePath only delegate to resolvePath.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Path of a picture returned by the camera (request code 1, the file given to the camera) or
 * the gallery (request code 0, the picked content); and saving a bitmap to a file.
 */
public class ImagePathResolver {

    /**
     * Request codes checked by resolvePath; any code other than REQUEST_CAMERA is handled as a
     * gallery pick.
     */
    public static final int REQUEST_GALLERY = 0;
    public static final int REQUEST_CAMERA = 1;

    /**
     * File the camera writes the photo into.
     */
    private static File cameraFile;

    public static void setCameraFile(File file) {
        cameraFile = file;
    }

    public static String resolvePath(Activity activity, Intent data, int requestCode) {
        if (requestCode == REQUEST_CAMERA) {
            // Only the stored file is reported, or null if setCameraFile was never called; the
            // intent is not read at all.
            return cameraFile == null ? null : cameraFile.getAbsolutePath();
        }
        if (data == null || data.getData() == null) {
            return null;
        }
        return getContentPath(activity, data.getData());
    }

    public static String getImagePath(Activity activity, Intent data, int requestCode) {
        return resolvePath(activity, data, requestCode);
    }

    public static String resolveImagePath(Activity activity, Intent data, int requestCode) {
        return resolvePath(activity, data, requestCode);
    }

    /**
     * Saves the bitmap as a JPEG file name in the folder dir.
     */
    public static File saveBitmap(Context context, String dir, String name, Bitmap bitmap) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // An existing file of that name is overwritten.
        File file = new File(folder, name);
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * A file uri gives its path; a content uri the media store's path, or else a copy of the
     * content in the cache folder.
     */
    private static String getContentPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Only the DATA column is requested, so index 0 below is that column.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // A null path, or one this app cannot read, falls through to copying the content.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // The millisecond timestamp keeps names apart between picks; the .jpg suffix is used
            // whatever the content type.
            File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed here on every path, including the early returns.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
