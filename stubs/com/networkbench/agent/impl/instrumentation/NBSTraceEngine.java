/* Stand-in for the networkbench (Tingyun) monitoring agent (not served by any package registry); only what the app calls; records nothing. */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {

    public static void startTracing(String name) {
    }
}
