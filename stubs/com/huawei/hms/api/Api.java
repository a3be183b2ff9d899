/* Stand-in for Huawei Mobile Services push (not served by any package registry); only what the app calls. There is no HMS here: a client never connects. */
package com.huawei.hms.api;

public class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getApiName() {
        return name;
    }
}
