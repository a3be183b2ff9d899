package com.talvolor.android.constant;

/**
 * Fixed values shared by the screens.
 */
public class Constant {

    /**
     * Service agreement of the doctor certification, an H5 page on the app's server (a path
     * relative to the base URL).
     */
    public static final String CERTIFICATION_PROTOCOL = "/dryorkH5/dryork_app/html/other/certification_protocol.html";
}
