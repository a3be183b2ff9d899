/*
 * Decides whether to explain a runtime permission to the user, for any subclass that supplies a
 * Context. Below Android M it always answers false; for an Activity it asks the Activity directly,
 * and for other contexts it looks up the same method on the PackageManager by reflection.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

public abstract class PermissionHelper {

    public abstract Context getContext();

    /**
     * 是否需要告诉用户该权限的作用
     * @return true 需要说明
     */
    public final boolean shouldShowPermissionRationale(String permission) {
        boolean should = false;
        // Runtime permissions start at Android M (API 23), so earlier versions get false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return should;
        }
        Context context = getContext();
        if (context instanceof Activity) {
            return ((Activity) context).shouldShowRequestPermissionRationale(permission);
        }
        // For a non-Activity context the method is found on the PackageManager's runtime class; if
        // the lookup or the call throws, the exception is ignored and false is returned.
        PackageManager packageManager = context.getPackageManager();
        Class clz = packageManager.getClass();
        //反射，提前版本兼容
        try {
            Method meth = clz.getMethod("shouldShowRequestPermissionRationale", String.class);
            if (!meth.isAccessible()) {
                meth.setAccessible(true);
            }
            should = (boolean) meth.invoke(packageManager, permission);
        } catch (Exception e) {
        }
        return should;
    }

}
