package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * Test mode picks between test and production hosts; isTestMode returns false, so production
 * values are always used.
 */
public class ServerConfig<T> {
    private static String testHost = "test.service.example";
    private static final String testUrl = "http://" + testHost;
    private static final String testDomain = testHost;
    private static String prodHost = "service.example";
    private static final String prodUrl = "https://" + prodHost + ":443";
    private static final String prodDomain = prodHost;
    private static Context appContext;

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isTestMode() {
        return false;
    }

    public static int getApiVersion() {
        return 1;
    }

    public static String getBaseUrl() {
        return resolveBaseUrl();
    }

    public static String resolveBaseUrl() {

        // In test mode a URL saved in UrlPreferences wins over the built-in test URL; an empty
        // saved value falls back to the built-in one.
        String baseUrl = isTestMode() ? TextUtils.isEmpty(UrlPreferences.loadUrl(appContext)) ? testUrl : UrlPreferences.loadUrl(appContext)
                : prodUrl;

        return baseUrl;
    }

    /**
     * Must be called before resolveBaseUrl or getHost in test mode, since loadUrl needs a context.
     */
    public static void setContext(Context context) {
        appContext = context;
    }

    public static String getHost() {
        String baseUrl = isTestMode() ? TextUtils.isEmpty(UrlPreferences.loadUrl(appContext)) ?
                testDomain : UrlPreferences.loadUrl(appContext).replace("http://","").replace("https://","")
                : prodDomain;
        return baseUrl;
    }

    public static int getPort() {
        return isTestMode() ? 19191 : 19292;
    }

}
