/*
 * Two static checks: whether a service class is among the running services, and whether a name is
 * made only of Chinese characters.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtils {

    /**
     * 判断服务是否在运行
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for the whole list; on newer Android releases that list holds
        // only the caller's own services.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 姓名只能是汉字
     */
    public static boolean isValidName(String name) {
        // The pattern needs at least one character, so "" is false. "张三" passes and "张 三" fails,
        // and a null name throws.
        return name.matches("[\\u4e00-\\u9fa5]+");
    }
}
