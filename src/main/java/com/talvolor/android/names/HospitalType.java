package com.talvolor.android.names;

/**
 * Codes 0 to 2 choose where a hospital's working address is taken from, matching the nWorkPos
 * values noted below.
 */
public class HospitalType
{
    /**nWorkPos: 0牙齿助手，1互联网预约跟牙助手一样，2诊所自己的服务*/
    public static final int WORK_PLACE  = 0;//和牙医的工作地点保持一致
    public static final int MORE_PLACE  = 1;// 该医院有多个工作地点，取自身设置的工作单元
    public static final int DIY         = 2;// 自定义地址，取自身提供的地址
}
