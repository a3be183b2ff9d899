/*
 * Keeps one request URL under key "url" in the private preferences file "REQUEST_URL"; loadUrl
 * returns "" when none is saved, and commit writes synchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class UrlPreferences {
    public static void saveUrl(Context context, String url) {
        SharedPreferences sp = context.getSharedPreferences("REQUEST_URL", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sp.edit();
        mEditor.putString("url", url).commit();
    }

    public static String loadUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences("REQUEST_URL", Context.MODE_PRIVATE);
        return sp.getString("url", "");
    }
}
