/*
 * Stores values as files in a cache folder, which is by default the one from getDefaultCacheDir.
 * An object is first turned into JSON text by fastjson, and that string is then written with Java
 * object serialization. Every public write method names the file by passing the key through
 * Md5Utils.MD5, so a value stored with cacheJsonTByMd5Name("user", u) is read back from the same
 * file by getJsonTByMd5Name("user", User.class). Reads go from getObj to getString and then to a
 * fastjson parse. Failures are caught inside these methods and never rethrown.
 */
package renravik.cacheutils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torvenex.developtools.tools.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class CoreCache extends CoreCacheDir {

	// 缓存 json对象
	public static void cacheJsonTByMd5Name(String name, Object entity) {

		cacheJsonT(name, entity);

	}

	public static void cacheJsonTByMd5Name(File cacheDir, String name, Object entity) {

		cacheJsonT(cacheDir, name, true, entity);

	}

	private static void cacheJsonT(String name, Object entity) {
		cacheJsonT(CoreCache.getDefaultCacheDir(), name, true, entity);
	}

	/**
	 * 
	 * 缓存方法
	 * 
	 */
	private static void cacheJsonT(File cacheDir, String name, boolean hasMD5, Object entity) {

		try {
			// A null entity becomes a null string, so the file is still written and holds a
			// serialized null; getString later reads that back as an empty string.
			String jsonString = entity == null ? null : JSON.toJSONString(entity);
			cacheString(cacheDir, name, jsonString, hasMD5);
		} catch (Exception e) {
			LogUtil.w(e);
		}
	}



	// 缓存字符串

	public static void cacheStringByMd5Name(File cacheDir, String name, String entity) {

		cacheString(cacheDir, name, entity, true);

	}

	public static void cacheStringByMd5Name(String name, String entity) {

		cacheString(name, entity);

	}

	private static void cacheString(String name, String entity) {
		cacheString(CoreCache.getDefaultCacheDir(), name, entity, true);
	}

	/**
	 * 
	 * 缓存方法
	 * 
	 */
	private static void cacheString(File cacheDir, String name, String entity, boolean hasMD5) {

		cacheObj(cacheDir, name, entity, hasMD5);

	}

	/**
	 * 
	 * 缓存方法
	 * 
	 */
	private static void cacheObj(File cacheDir, String name, Object entity, boolean hasMD5) {

		if (cacheDir == null) {
			LogUtil.i("==============缓存的path为空");
			return;
		}
		if (TextUtils.isEmpty(name)) {
			LogUtil.i("==============缓存的name为空");
			return;
		}
		ObjectOutputStream oos = null;
		FileOutputStream fileOut = null;
		try {
			// FileOutputStream replaces any existing file of that name, so caching under the same
			// key overwrites the earlier value. The file holds a serialized Java object, not plain
			// text.
			fileOut = new FileOutputStream(new File(cacheDir, hasMD5 ? Md5Utils.MD5(name) : name));
			oos = new ObjectOutputStream(fileOut);
			oos.writeObject(entity);
			oos.flush();
			fileOut.flush();
		} catch (Exception ex) {
			LogUtil.w("缓存文件失败:" + ex.getMessage());
			LogUtil.w("路径:" + cacheDir + name);
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException ex) {
					LogUtil.w("关闭io失败" + ex.getMessage());
				} finally {
					if (fileOut != null) {
						try {
							fileOut.close();
						} catch (IOException e) {
							LogUtil.w("关闭io失败" + e.getMessage());
						}
					}
				}
			} else if (fileOut != null) {
				try {
					fileOut.close();
				} catch (IOException e) {
					LogUtil.w("关闭io失败" + e.getMessage());
				}
			}
		}

	}

	// //////////////////////////////////////////////////

	// 获得缓存 数组
	public static <T> List<T> getJsonTsByMd5Name(String name, Class<T> c) {

		return getJsonTs(name, c);
	}

	private static <T> List<T> getJsonTs(String name, Class<T> c) {

		return getJsonTs(CoreCache.getDefaultCacheDir(), name, true, c);
	}

	/**
	 * 
	 * 获得缓存方法
	 * 
	 */
	private static <T> List<T> getJsonTs(File cacheDir, String name, boolean hasMD5, Class<T> c) {

		List<T> entitis = null;

		String jstr = getString(cacheDir, name, hasMD5);
		try {
			// A fastjson exception is dropped here with no log, so text that is not a JSON array
			// yields null.
			entitis = JSON.parseArray(jstr, c);
		} catch (Exception ex) {

		}

		return entitis;
	}

	// 获得缓存
	/** 通过MD5标记来获得缓存的json对象 */
	public static <T> T getJsonTByMd5Name(String name, Class<T> c) {

		return getJsonT(name, c);
	}

	/** 获得缓存的json对象 */
	private static <T> T getJsonT(String name, Class<T> c) {
		return getJsonT(CoreCache.getDefaultCacheDir(), name, true, c);
	}

	/**
	 * 
	 * 获得缓存方法
	 * 
	 */
	private static <T> T getJsonT(File cacheDir, String name, boolean hasMD5, Class<T> c) {

		T t = null;

		String json = getString(cacheDir, name, hasMD5);

		try {
			// When nothing is cached, json is the empty string from getString rather than null. A
			// parse exception is logged, and null is returned.
			t = JSON.parseObject(json, c);

		} catch (Exception ex) {
			LogUtil.w(ex.getMessage());
		}
		return t;

	}

	// //////////////////////////////////////////////////

	// 获得缓存 字符串
	public static String getString(String name, boolean hasMD5) {
		return getString(CoreCache.getDefaultCacheDir(), name, hasMD5);
	}

	/**
	 * 
	 * 获得缓存方法
	 * 
	 */
	private static String getString(File cacheDir, String name, boolean hasMD5) {
		Object object = getObj(cacheDir, name, hasMD5);
		// Normalizes the read: a missing entry or a stored null becomes "", a String is returned
		// as it is, and any other object falls back to its toString.
		return object == null ? "" : (object instanceof String ? (String) object : object.toString());
	}

	/**
	 * 
	 * 获得缓存方法
	 * 
	 */
	private static Object getObj(File cacheDir, String name, boolean hasMD5) {

		if (cacheDir == null) {
			LogUtil.i("==============缓存的path为空");
			return null;
		}
		if (TextUtils.isEmpty(name)) {
			LogUtil.i("==============缓存的name为空");
			return null;
		}
		Object obj = null;
		FileInputStream fileIn = null;
		ObjectInputStream ois = null;
		try {
			fileIn = new FileInputStream(new File(cacheDir, hasMD5 ? Md5Utils.MD5(name) : name));
			ois = new ObjectInputStream(fileIn);
			// readObject needs the file to hold a Java-serialized object, as cacheObj writes it. A
			// missing file, plain text or a class absent from the classpath each throws and lands
			// in the catch below, which returns null.
			obj = ois.readObject();
			fileIn.close();
			ois.close();
		} catch (Exception ex) {
			obj = null;
			LogUtil.w("没有缓存此文件:" + cacheDir + name);
		} finally {
			if (fileIn != null) {
				try {
					fileIn.close();
				} catch (Exception ex) {
					LogUtil.w("关闭io失败" + ex.getMessage());
				} finally {
					if (ois != null) {
						try {
							ois.close();
						} catch (Exception ex) {
							LogUtil.w("关闭io失败" + ex.getMessage());
						}
					}
				}
			} else if (ois != null) {
				try {
					ois.close();
				} catch (Exception ex) {
					LogUtil.w("关闭io失败" + ex.getMessage());
				}
			}
		}
		return obj;
	}

}
