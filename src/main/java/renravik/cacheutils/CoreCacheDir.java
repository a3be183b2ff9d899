/*
 * Resolves folder locations: cache folders come from xutils FileUtil.getCacheDir, and SD card
 * folders are built on SDCardUtils' absolute path.
 */
package renravik.cacheutils;

import com.torvenex.developtools.tools.SDCardUtils;

import java.io.File;

import org.xutils.common.util.FileUtil;

public class CoreCacheDir {

	/**
	 * 获得默认的缓存文件夹的地址的File
	 */
	protected static File getDefaultCacheDir() {
		return getCacheDir("bravonix_default");
	}

	/**
	 * 内部嵌套文件夹的默认缓存目录
	 */
	protected static File getCacheDir(String path) {
		return FileUtil.getCacheDir(path);
	}

	/**
	 * sd卡的目录,不存在时创建
	 */
	protected static File getSDCardDir(String path) {
		// The path is appended with no separator, so callers pass it with a leading slash, as
		// "/DCIM/Camera". The File is returned whether or not mkdirs succeeds.
		File file = new File(SDCardUtils.getSdCardAbsolutePath() + path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

}
