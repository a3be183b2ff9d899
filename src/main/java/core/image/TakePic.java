/*
 * Launches the system camera or the image picker for the given activity, with request code 1 for
 * camera and 0 for gallery, so the activity's onActivityResult can tell the two apart. Both set
 * IsForegroundThread.clickSelectPic to "true" first. The camera writes to a timestamped file on
 * external storage, and getCamearUri returns that file's Uri.
 */
package core.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.talvolor.android.service.IsForegroundThread;
import com.torvenex.developtools.utils.SDCardUtils;
import com.torvenex.developtools.utils.TextUtils;

import renravik.viewtools.utils.ImageUtils;

import java.io.File;

public class TakePic {

	protected Activity context;

	private File cameraFile;

	public TakePic(Activity context) {
		super();
		this.context = context;
	}

	public void clickTakePic() {
		IsForegroundThread.clickSelectPic = "true";
		// When the SD card is unusable, only a toast is shown and no intent is started, but the
		// flag above is already set.
		if (!SDCardUtils.sdCardCanUse()) {
			toast("SD卡不存在，不能拍照");
		} else {
			// 调用系统的拍照功能
			try {
				Intent intentcamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The name is the current time in milliseconds, stored in the shared
				// ImageUtils.picName so that other code can read the same path.
				ImageUtils.picName = "/" + System.currentTimeMillis() + ".jpg";
				cameraFile = new File(Environment.getExternalStorageDirectory(), ImageUtils.picName);
				Uri imageUri = Uri.fromFile(cameraFile);
				// 指定拍照存储位置的方式调用
				intentcamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				// The photo goes to the EXTRA_OUTPUT file rather than coming back in the result
				// data, so the caller has to use getCamearUri.
				context.startActivityForResult(intentcamera, 1);
			} catch (SecurityException e) {
				Toast.makeText(context, "请到“设置”中“应用管理”开启示例应用访问摄像头的权限", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void clickGallery() {
		IsForegroundThread.clickSelectPic = "true";
		Intent intent;
		// Below API 19, ACTION_GET_CONTENT with an image type is used; from 19 on, ACTION_PICK on
		// the external MediaStore images is used.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		try {
			context.startActivityForResult(intent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 拍照文件的uri */
	public Uri getCamearUri() {
		// cameraFile is assigned in clickTakePic, so this only works once a photo has been requested.
		return Uri.fromFile(cameraFile);
	}

	private void toast(String message) {
		TextUtils.toast(context, message);
	}
}
