/* Stand-in for the networkbench (Tingyun) monitoring agent (not served by any package registry); only what the app calls; records nothing. */
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public class NBSInstrumentation {

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
