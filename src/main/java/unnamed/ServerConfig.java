package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * A URL saved in UrlPreferences selects the server; without one, test mode picks between test and
 * production hosts, and isTestMode returns false, so production values are used.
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

        // A URL saved in UrlPreferences wins over the built-in ones; an empty saved value falls
        // back to the test or production URL.
        String baseUrl = !TextUtils.isEmpty(UrlPreferences.loadUrl(appContext)) ? UrlPreferences.loadUrl(appContext)
                : isTestMode() ? testUrl : prodUrl;

        return baseUrl;
    }

    /**
     * Must be called before resolveBaseUrl, getHost or getPort, since loadUrl needs a context.
     */
    public static void setContext(Context context) {
        appContext = context;
    }

    public static String getHost() {
        // The host of a saved URL, without scheme, port or path.
        String baseUrl = !TextUtils.isEmpty(UrlPreferences.loadUrl(appContext)) ?
                UrlPreferences.loadUrl(appContext).replace("http://","").replace("https://","").split("[:/]")[0]
                : isTestMode() ? testDomain : prodDomain;
        return baseUrl;
    }

    public static int getPort() {
        // A saved URL with a port puts the chat socket on the next port of the same host.
        String[] hostPort = UrlPreferences.loadUrl(appContext).replace("http://","").replace("https://","").split("/")[0].split(":");
        if (hostPort.length == 2) {
            return Integer.parseInt(hostPort[1]) + 1;
        }
        return isTestMode() || !TextUtils.isEmpty(UrlPreferences.loadUrl(appContext)) ? 19191 : 19292;
    }

}
