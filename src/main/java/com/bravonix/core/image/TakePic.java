/*
 * Launches the camera (request code 1) or an image picker (request code 0) through the Activity's
 * startActivityForResult, then turns the returned result into a local file path. The Activity must
 * pass its onActivityResult request code and Intent to getImageUrl. A camera result depends on
 * cameraFile, which clickTakePic sets before launch, so the same instance must receive that
 * result.
 */
package com.bravonix.core.image;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.bravonix.core.utils.SDCardUtils;
import com.bravonix.core.utils.TextUtils;
import com.talvolor.android.cache.CacheDir;

import java.io.File;

public class TakePic {

    protected Activity context;
    /**
     * Null until clickTakePic first runs; camera results yield null while it is.
     */
    private File cameraFile;

    public TakePic(Activity activity) {
        this.context = activity;
    }

    public void clickTakePic() {
        if (!SDCardUtils.sdCardCanUse()) {
            toast("SD卡不存在，不能拍照");
        } else {
            // Must come before the intent is built, because the intent reads cameraFile as the
            // photo's output location.
            createCameraFile();
            context.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                    MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), 1);
        }
    }

    private void createCameraFile() {
        File dir = CacheDir.getCameraDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Named by the current time in milliseconds, so a time of 1500 gives 1500.jpg; two calls
        // in the same millisecond reuse one name.
        cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
    }

    public void clickGallery() {
        Intent intent;
        // Below API 19 any image content provider may answer; from 19 on, the pick goes to the
        // external MediaStore images.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(
                    Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        context.startActivityForResult(intent, 0);
    }

    public String getImageUrl(int requestCode, Intent intent) {
        return getOriPath(requestCode, intent);
    }

    @SuppressWarnings("deprecation")
    private String getOriPath(int requestCode, Intent intent) {
        String sourcePath = null;
        if (requestCode == 0) {
            sourcePath = getPicPath(intent);
        } else if (requestCode == 1 && cameraFile != null) {
            // Asks the media scanner to index the new photo; the path is returned without waiting
            // for the scan.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(cameraFile);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
            sourcePath = cameraFile.getAbsolutePath();
        }

        return sourcePath;
    }

    private String getPicPath(Intent data) {
        if (data != null) {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                return getPicPathByUri(selectedImage);
            }
        }
        return null;
    }

    private String getPicPathByUri(Uri selectedImage) {
        String picturePath = null;
        // All columns are requested, but only DATA of the first row is read; a missing column
        // leaves the path null.
        Cursor cursor = context.getContentResolver().query(selectedImage, null, null, null, null);
        String errorMessage = "加载图片失败";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex != -1) {
                    picturePath = cursor.getString(columnIndex);
                }
            }
            cursor.close();
            // The literal string "null" is treated as missing.
            if (picturePath == null || picturePath.equals("null")) {
                toast(errorMessage);
                picturePath = null;
            }
        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                toast(errorMessage);
                picturePath = null;
            } else {
                picturePath = file.getAbsolutePath();
            }
        }
        return picturePath;
    }

    private void toast(String message) {
        TextUtils.toast(context, message);
    }
}
