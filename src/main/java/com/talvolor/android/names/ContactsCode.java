package com.talvolor.android.names;

/**通讯录*/
public class ContactsCode
{
    /**搜索牙齿助手*/
    public static final int SEARCH_DENTIST_LAYOUT   = -13;
    /**搜索病人*/
    public static final int SEARCH_PATIENT_LAYOUT   = -12;
    /**牙齿助手*/
    public static final int TAG_DRYORK_ASSISTANT    = -15;
    /**个人微博*/
    public static final int TAG_DENTIST_SELF        = -9;
    /**医生大咖*/
    public static final int TAG_DENTISTMENT         = -7;
    /**好友推荐*/
    public static final int TAG_NEW_DENTIST         = -6;
    /**转诊医生*/
    public static final int TAG_TRANSFER_PATIENT    = -5;
    /**用户组*/
    public static final int TAG_USER                = -4;
    /**牙医筛选*/
    public static final int TAG_FILTER              = -3;
    /**标签*/
    public static final int TAG_LABEL               = -2;
    /**添加病人*/
    public static final int TAG_ADD_PATIENT         = -1;
}
