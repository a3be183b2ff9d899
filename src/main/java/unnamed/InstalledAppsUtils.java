/*
 * Static helpers that read from the package manager. One builds an AppInfo with label, package
 * name, versions and install type for each installed package. One returns the permissions this app
 * declares. The third turns the app list into a JSONArray of objects keyed name, pkg, ver_name,
 * ver_code and install_type. Failures are caught, so callers get partial or empty results instead
 * of exceptions.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class InstalledAppsUtils {
    public static ArrayList<AppInfo> getInstalledApps(Context ctx, boolean getSystemPackages) {
        ArrayList<AppInfo> res = new ArrayList<AppInfo>();
        try {
            PackageManager PManager = ctx.getPackageManager();
            // Flag 0 asks only for basic package info, which is enough for the label, package name
            // and version fields read below.
            List<PackageInfo> packs = PManager.getInstalledPackages(0);

            for (int i = 0; i < packs.size(); i++) {
                // A package that throws while being read, for example one with a null
                // applicationInfo, is skipped, and the loop moves on to the next package.
                try {
                    PackageInfo p = packs.get(i);
                    AppInfo newInfo = new AppInfo();
                    newInfo.name = p.applicationInfo.loadLabel(ctx.getPackageManager()).toString();
                    newInfo.packageName = p.packageName;
                    newInfo.versionName = p.versionName;
                    newInfo.versionCode = p.versionCode;
                    // The install type is derived from the package's ApplicationInfo by
                    // InstallTypeUtils.
                    newInfo.installType = InstallTypeUtils.getInstallType(p.applicationInfo);
                    res.add(newInfo);
                } catch (Throwable e) {

                }
            }
        } catch (IndexOutOfBoundsException e) {

        } catch (Throwable e) {

        }
        // If the package manager call itself fails, the list comes back empty rather than null.
        return res;
    }

    public static String[] getRequestedPermissions(Context context) {
        // This stays null when the lookup throws. requestedPermissions is also null when the app
        // declares no permissions, so callers must handle null.
        String[] permissionStrings = null;
        try {
            permissionStrings = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (Throwable e) {
        }
        return permissionStrings;
    }

    public static JSONArray getInstalledAppsJson(Context context) {
        ArrayList<AppInfo> appsList = getInstalledApps(context, true);
        JSONArray jsonArray = new JSONArray();
        // One try wraps the whole loop, so an exception from put stops the build and returns the
        // objects added up to that point.
        try {
            for (AppInfo info : appsList) {
                JSONObject jo = new JSONObject();
                jo.put("name", info.name);
                jo.put("pkg", info.packageName);
                jo.put("ver_name", info.versionName);
                jo.put("ver_code", info.versionCode);
                jo.put("install_type", info.installType);
                jsonArray.put(jo);
            }
        } catch (Throwable e) {

        }
        return jsonArray;
    }
}
