package com.talvolor.android.names;

/**
 * Holds one database setting id, zero, for the default time length.
 */
public class DbSettingIds
{
    public static final int DEFAULT_TIME_LONG = 0; // 默认放弃挂号时间
    
}
