/*
 * Singleton uncaught-exception handler. init resolves the crash directory into the static path and
 * installs itself as the default handler, keeping the previous one. When a thread dies,
 * uncaughtException appends a timestamp, a device line and the stack trace to crash.log in that
 * directory, then passes the crash to the previous handler. On a later launch, getSDFile finds a
 * non-empty log and deleteSDFile removes it; path is shared by all of these and is also set by
 * getSDFile.
 */
package com.talvolor.android.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常写入崩溃日志文件 (path/fileName), 下次启动时上传后删除.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static String path;

    public static final String fileName = "crash.log";

    private static CrashHandler instance;

    /**
     * Handler that was installed before init; null if there was none, in which case nothing runs
     * after the log is written.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        path = getCrashDir(context);
        // Set up once: handing on to itself would loop.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        // If neither init nor getSDFile has run, path is null and the crash is not recorded.
        if (path == null) {
            return;
        }
        PrintWriter writer = null;
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Opened in append mode, so several crashes before the next upload accumulate in one
            // file.
            writer = new PrintWriter(new FileWriter(new File(dir, fileName), true));
            writer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            ex.printStackTrace(writer);
            writer.println();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * 崩溃日志文件, 没有时为 null
     */
    public static File getSDFile(Context context) {
        path = getCrashDir(context);
        File file = new File(path, fileName);
        // An existing but empty file also yields null, so a log of length 0 counts as no crash.
        return file.exists() && file.length() > 0 ? file : null;
    }

    /**
     * Uses its own path argument, not the static field; a null path does nothing, and the result
     * of delete is ignored.
     */
    public static void deleteSDFile(String path, String fileName) {
        if (path != null) {
            new File(path, fileName).delete();
        }
    }

    private static String getCrashDir(Context context) {
        // Prefers the app's external files directory; when that is unavailable it returns null,
        // and the internal files directory is used instead.
        File dir = context.getExternalFilesDir("crash");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "crash");
        }
        return dir.getAbsolutePath();
    }
}
