/* Stand-in for the networkbench (Tingyun) monitoring agent (not served by any package registry); only what the app calls; records nothing. */
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSEventTraceEngine {

    public static void onClickEventEnter(View view, Object object) {
    }

    public static void onClickEventExit() {
    }

    public static void onItemClickEnter(View view, int position, Object object) {
    }

    public static void onItemClickExit() {
    }

    public static void onPageSelectedEnter(int position, Object object) {
    }

    public static void onPageSelectedExit() {
    }
}
