/*
 * Keeps the logged-in user's data in the private preferences file "dentist_info": dentist info
 * text, id, mobile, session cookie, hospital id and job id, each under its own key. Setters write
 * with commit, which blocks until the write finishes, and getters return "" for a key never
 * written. clear wipes all of these at once, so a later hasHosAndJob returns false.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SessionStore {

    // 保存登录信息
    public static void saveAll(Context activity, String user, String id, String cookie, String hosId, String jobId,String mobile) {
        saveDentistInfo(activity, user);
        // An empty or null cookie is skipped, so the cookie stored earlier stays in place.
        if (!TextUtils.isEmpty(cookie)) {
            saveCookie(activity, cookie);
        }
        saveId(activity, id);
        saveHosIdAndJobId(activity, hosId, jobId);
        saveMobile(activity,mobile);
    }

    // 保存完整 Dentist 信息
    public static void saveDentistInfo(Context activity, String value) {
        // Same file and key that getDentistInfo reads. A null value passed to putString removes
        // the key, and the getter then returns "".
        SharedPreferences.Editor editor = activity.getSharedPreferences("dentist_info", Context.MODE_PRIVATE).edit();
        editor.putString("dentistInfo", value);

        editor.commit();
    }

    public static String getDentistInfo(Context activity) {
        SharedPreferences preferences = activity.getSharedPreferences("dentist_info", Context.MODE_PRIVATE);
        return preferences.getString("dentistInfo", "");
    }
    // 保存 mobile 信息
    public static void saveMobile( Context activity, String value) {
        SharedPreferences.Editor editor = activity.getSharedPreferences( "dentist_info", Context.MODE_PRIVATE).edit();
        editor.putString("mobile", value);

        editor.commit();
    }

    public static String getMobile( Context activity) {
        SharedPreferences preferences = activity.getSharedPreferences("dentist_info", Context.MODE_PRIVATE);
        return preferences.getString("mobile", "");
    }

    // 保存 id
    public static void saveId( Context activity, String value) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("dentist_info", Context.MODE_PRIVATE).edit();
        editor.putString("id", value);

        editor.commit();
    }

    public static String getId( Context activity) {
        SharedPreferences preferences = activity.getSharedPreferences("dentist_info", Context.MODE_PRIVATE);
        return preferences.getString("id", "");
    }

    // 保存 session cookie
    public static void saveCookie( Context activity, String value) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("dentist_info", Context.MODE_PRIVATE).edit();
        editor.putString("cookie", value);

        editor.commit();
    }

    public static String getCookie( Context activity) {
        SharedPreferences preferences = activity.getSharedPreferences("dentist_info", Context.MODE_PRIVATE);
        return preferences.getString("cookie", "");
    }

    // 保存 hosId 和 jobId
    public static void saveHosIdAndJobId( Context activity, String id1, String id2) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("dentist_info", Context.MODE_PRIVATE).edit();
        // Both ids go into one commit together.
        editor.putString("hosId", id1);
        editor.putString("jobId", id2);

        editor.commit();
    }

    /**
     * True only when both ids are non-empty; if either is missing or "", the result is false.
     */
    public static boolean hasHosAndJob(Context activity) {
        SharedPreferences preferences = activity.getSharedPreferences("dentist_info", Context.MODE_PRIVATE);
        String id1 = preferences.getString("hosId", "");
        String id2 = preferences.getString("jobId", "");
        return !TextUtils.isEmpty(id1) && !TextUtils.isEmpty(id2);
    }

    public static void clear( Context activity) {
        // Removes every key in the file, the cookie included.
        SharedPreferences.Editor editor = activity.getSharedPreferences("dentist_info", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }
}
