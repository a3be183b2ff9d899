/*
 * Supplies the app's fixed folders: three named cache subfolders come through the inherited
 * getCacheDir, and image and camera folders sit under the SD card path and are created when
 * absent.
 */
package renravik.cacheutils;

import java.io.File;

public class CacheDir extends CoreCacheDir {

	/**
	 * 语音的缓存文件夹
	 */
	public static File getVoiceCacheDir() {
		return getCacheDir("bravonix_voice");
	}

	/**
	 * 聊天的更新时间文件夹
	 */
	public static File getChatUpdateTimeCacheDir() {
		return getCacheDir("bravonix_chat_update_time");
	}

	/**
	 * 消息用户的缓存文件夹
	 */
	public static File getMsgUserCacheDir() {
		return getCacheDir("bravonix_msg_user");
	}

	/**
	 * 获取图片的文件夹
	 */
	public static File getImageDir() {
		return getSDCardDir("/YorkDentist/image");
	}

	/**
	 * 获取相机的文件夹
	 */
	public static File getCameraDir() {
		return getSDCardDir("/DCIM/Camera");
	}

}
