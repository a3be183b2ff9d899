package com.talvolor.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission name strings, each prefixed with the application id "com.talvolor.android".
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.talvolor.android.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE="com.talvolor.android.permission.MIPUSH_RECEIVE";
  }
}
