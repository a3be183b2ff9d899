/*
 * Checks whether a package is installed by asking the package manager for its info.
 */
package com.torvenex.developtools.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 开发辅助
 */
public class DevelopUtils {

    /**
     * 是否安装了包名为 packageName 的应用
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
