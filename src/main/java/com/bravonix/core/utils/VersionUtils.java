/*
 * Reports platform and app version facts and starts the upgrade check. Version code and name are
 * read from the PackageManager on first use and kept in static fields. needUpdate compares a
 * server version string against the cached name, and upgrade sends the request whose reply
 * UpgradeCallBack handles.
 */
package com.bravonix.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.talvolor.android.CoreApplication;
import com.talvolor.android.Upgrade;
import com.talvolor.android.api.CommonAPI;

public class VersionUtils {
    /**
     * An empty string and -1 mean "not loaded yet"; the getters retry the lookup while these
     * values remain, so a failed lookup is never cached.
     */
    private static String versionName = "";
    private static int versionCode = -1;

    public static boolean isLargerThanKikKat() {
        return thisAndroidVersionCanUse(getKitKat());
    }

    public static boolean thisAndroidVersionCanUse(int target) {
        return getSdkInt() >= target;
    }

    public static int getKitKat() {
        return Build.VERSION_CODES.KITKAT;// KITKAT == 19
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static int getVersionCode() {
        if (versionCode < 0) {
            PackageInfo packagetInfo = getPackagetInfo();
            if (packagetInfo != null) {
                versionCode = packagetInfo.versionCode;
            }
        }
        return versionCode;
    }


    public static String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            PackageInfo packagetInfo = getPackagetInfo();
            if (packagetInfo != null) {
                versionName = packagetInfo.versionName;
            }
        }
        return versionName;
    }

    private static PackageInfo getPackagetInfo() {
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    /**
     * 对比线上版本号，例如“1.1.1”，"1.2"
     *
     * @param newVersion 例如"1.2"
     * @return "1.2"比"1.1.1"大，则返回true
     */
    public static boolean needUpdate(String newVersion) {
        // Compares the dot-separated parts numerically from left to right, and a missing or
        // non-numeric part counts as 0. For example, new "1.2" against old "1.1.1" gives 1=1, then
        // 2>1, so the result is true. New "1.2" against "1.2.0" gives 1=1, 2=2, 0=0, so the result
        // is false. An empty newVersion always gives false, and an unknown installed name gives
        // true.
        boolean result = false;
        String oldVersion = getVersionName();
        if (!TextUtils.isEmpty(newVersion)) {
            if (TextUtils.isEmpty(oldVersion)) {
                result = true;
            } else if (!oldVersion.equals(newVersion)) {
                String vsNew[] = newVersion.split("\\.");
                String vsOld[] = oldVersion.split("\\.");
                int size = vsNew.length > vsOld.length ? vsNew.length : vsOld.length;
                for (int i = 0; i < size; i++) {
                    int newNum = 0;
                    try {
                        // An index past the end of the shorter array throws here and is caught,
                        // which is what makes missing parts default to 0.
                        newNum = Integer.parseInt(vsNew[i]);
                    } catch (Exception e) {
                    }
                    int oldNum = 0;
                    try {
                        oldNum = Integer.parseInt(vsOld[i]);
                    } catch (Exception e) {
                    }
                    if (oldNum > newNum) {
                        break;
                    } else if (oldNum < newNum) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    private static Context getContext() {
        return CoreApplication.getApplication();
    }

    public static void upgrade(Upgrade upgrade) {
        upgrade(upgrade, false);
    }

    public static void upgrade(Upgrade upgrade, boolean isToast) {
        new CommonAPI().getUpgradeInfo(new UpgradeCallBack(upgrade, isToast));
    }

}
