/*
 * Holds the settings that switch the app between test and production: each host, URL and port
 * getter picks its value from isDevelop(), and the trace flags follow the same switch.
 */
package renravik.networkutils;

/**
 * 业务相关初始参数
 */
public class NetworkInit<T> {
    /**
     * 测试服 非https
     */
    private static final String DOMAIN_TEST = "http://test.clinic-app.example";
    /**
     * 正式服务器 https
     */
    private static final String DOMAIN_TEST_HTTPS = "https://api.clinic-app.example:443";
    private static final String SOCKET_DOMAIN = "api.clinic-app.example";//正式环境
    private static final String SOCKET_DOMAIN_TEST = "test.clinic-app.example";//测试环境

    public static boolean isTrace() {
        return isDevelop();
    }

    /**
     * 只有开发服才打印log
     */
    public static boolean isDevelop() {
        // Because this returns false, every getter here takes the production branch: the https
        // host for base URLs and port 19292 for the socket.
        return false;
    }

    public static boolean isTraceCache() {
        return isDevelop();
    }

    /**
     * 数据库版本
     */
    public static int getDbVersion() {
        return 1;
    }

    /**
     * Delegates to getMessagePushHost, so REST calls and message push share one host.
     */
    public static String getBaseUrl() {
        return getMessagePushHost();
    }

    /**
     * 消息推送主机
     */
    public static String getMessagePushHost() {
        return isDevelop() ? DOMAIN_TEST : DOMAIN_TEST_HTTPS;
    }

    /**
     * 长连接使用
     */
    public static String getSocketUrl() {
        return isDevelop() ? (SOCKET_DOMAIN_TEST) : (SOCKET_DOMAIN);
    }

    /**
     * 长连接使用
     */
    public static int getSocketPort() {
        // Chosen by the same flag as getSocketUrl, so the socket host and port always come from
        // the same environment.
        return isDevelop() ? (19191) : (19292);
    }

}
