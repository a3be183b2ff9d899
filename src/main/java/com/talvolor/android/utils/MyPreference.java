/*
 * Thin wrappers over separate private SharedPreferences files, grouped by file name and key into
 * save/get pairs. Lists and objects are stored as JSON strings: Gson for patients, dentists and
 * unsent messages, and fastjson for TimeLong data. Gson lists are read back with the Type from the
 * matching *ListType class. Most writes use apply(), which returns before the disk write, while
 * the login flag, the system counters and the clears use commit(), which writes synchronously.
 * cleanSystemNum is the reset used at logout and leaves the version, guide, login-flag and
 * unsent-message files untouched.
 */
package com.talvolor.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.ui.chat.bean.ChatMessage;
import com.talvolor.android.ui.chat.bean.date.TimeLong;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import renravik.cacheutils.bean.DentistListBean;
import renravik.cacheutils.bean.Patient;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.ChatMessageListType;
import unnamed.DentistListType;
import unnamed.PatientListType;
import unnamed.SessionStore;

public class MyPreference {

    /**
     * SHOW_TIME_GUIDE holds only show_guide_tips; getTipsFlag reads true until this stores false.
     */
    public static void saveTimeGuideTips(Activity activity,boolean showTips) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("SHOW_TIME_GUIDE", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("show_guide_tips",showTips);
        edit.apply();
    }

    public static boolean getTipsFlag(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("SHOW_TIME_GUIDE", Context.MODE_PRIVATE);
        // Defaults to true, so the tips show when nothing has been stored yet.
        return sharedPreferences.getBoolean("show_guide_tips",true);
    }

    /**
     * The order number lives in its own ORDER_NO file, which cleanSystemNum wipes at logout.
     */
    public static void setPayOrderNo(Activity activity,String orderNo) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("ORDER_NO",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("orderNo",orderNo);
        edit.apply();
    }

    public static String getPayOrderNo(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("ORDER_NO",Context.MODE_PRIVATE);
        // Returns "" rather than null when no order was saved.
        String order = sharedPreferences.getString("orderNo","");
        return order;
    }

    public static void saveGuide(Activity activity,boolean showGuide) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("SHOW_GUIDE", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("guide",showGuide);
        edit.apply();
    }

    public static boolean getGuide(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("SHOW_GUIDE", Context.MODE_PRIVATE);
        // Defaults to true, like the time-guide flag.
        return sharedPreferences.getBoolean("guide",true);
    }

    /**
     * Holds the clipboard text that DialogUtils.showLayerDialog compares against. getCbmText
     * returns "" when nothing is stored, which never equals the non-empty text checked there.
     */
    public static void saveCbmText(Activity activity,String cbmText) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("CLIPBOARD",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("clipboard_content",cbmText);
        edit.apply();
    }

    public static String getCbmText(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("CLIPBOARD",Context.MODE_PRIVATE);
        return sharedPreferences.getString("clipboard_content","");
    }

    public static void savePatientList (Activity activity, List<Patient> patientList) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("PATIENT_LIST",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Gson serializes the whole list into one string under patientList; a null list is written
        // as "null".
        String json = new Gson().toJson(patientList);
        edit.putString("patientList",json);
        edit.apply();
    }

    public static List<Patient> getPatientList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PATIENT_LIST",Context.MODE_PRIVATE);
        // The null default separates never saved from an empty list saved as "[]".
        String json = sharedPreferences.getString("patientList",null);
        // Starts as an empty list, so callers get a non-null list when nothing is stored.
        List<Patient> patientList = new ArrayList<>();
        if (json != null) {
            Gson gson = new Gson();
            Type type = new PatientListType().getType();
            patientList = gson.fromJson(json,type);
        }
        return patientList;
    }

    public static void saveDentistList (Activity activity, DentistListBean dentistListBean) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("DENTIST_LIST",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // The bean is split into three keys, and getDentistList reassembles it from the same keys.
        edit.putString("groupName",dentistListBean.groupName);
        edit.putInt("newMsg",dentistListBean.newMsg);
        String json = new Gson().toJson(dentistListBean.dentistList);
        edit.putString("dentistList",json);
        edit.apply();
    }

    public static DentistListBean getDentistList(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("DENTIST_LIST",Context.MODE_PRIVATE);
        // A new bean is always returned: groupName falls back to "", newMsg to 0, and dentistList
        // keeps the bean's own initial value when no JSON is stored.
        DentistListBean dentistListBean = new DentistListBean();
        dentistListBean.groupName = sharedPreferences.getString("groupName","");
        dentistListBean.newMsg = sharedPreferences.getInt("newMsg",0);
        String json = sharedPreferences.getString("dentistList",null);
        if (json != null) {
            Gson gson = new Gson();
            Type type = new DentistListType().getType();
            dentistListBean.dentistList = gson.fromJson(json,type);
        }
        return dentistListBean;
    }

    /**
     * Each call overwrites the whole stored list; nothing is merged with earlier entries.
     */
    public static void saveUnsentMsgList (Context context, List<ChatMessage> messageList) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UNSENT_MSG_LIST",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(messageList);
        edit.putString("chatMessageList",json);
        edit.apply();
    }

    public static void clearUnsentMsgList(Context context) {
       SharedPreferences sharedPreferences = context.getSharedPreferences("UNSENT_MSG_LIST",Context.MODE_PRIVATE);
        // commit() makes sure the clear is on disk before the method returns.
        sharedPreferences.edit().clear().commit();
    }

    /**
     * Any parse failure is only printed and the empty list is returned, so bad stored JSON never
     * throws to the caller.
     */
    public static List<ChatMessage> getUnsentMsgList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UNSENT_MSG_LIST",Context.MODE_PRIVATE);
        List<ChatMessage> chatMessageList = new ArrayList<>();
        String chats = sharedPreferences.getString("chatMessageList",null);
        try {
            if (chats != null) {
                Gson gson = new Gson();
                Type type = new ChatMessageListType().getType();
                JsonReader reader = new JsonReader(new StringReader(chats));
                // Lenient mode lets Gson accept slightly malformed JSON that strict parsing would
                // reject.
                reader.setLenient(true);
                chatMessageList = gson.fromJson(reader,type);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return chatMessageList;
    }

    /**
     * The VERSION file holds both this flag and the version number string.
     */
    public static void saveHasNewVersion(Activity activity, boolean hasVersion) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("VERSION", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("version",hasVersion);
        edit.apply();
    }

    public static boolean getHasNewVersion(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("VERSION", Context.MODE_PRIVATE);
        // Defaults to true, so a new version is assumed until VersionUpdate.noHasVersion stores
        // false.
        return sharedPreferences.getBoolean("version",true);
    }

    public static void saveVersionNum(Activity activity, String version) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("VERSION", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("version_number",version);
        edit.apply();
    }

    public static String getVersionNum(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("VERSION", Context.MODE_PRIVATE);
        return sharedPreferences.getString("version_number","");
    }

    /**
     * TimeLong is serialized with fastjson, unlike the Gson-based lists above.
     */
    public static void setDefaultTime(Context context, TimeLong timeLong) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TIME_LONG",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("time",JSON.toJSONString(timeLong)).apply();
    }

    public static String getDefaultTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TIME_LONG",Context.MODE_PRIVATE);
        // When nothing is stored, the default is a newly serialized TimeLong built from fixed
        // values and the current SessionStore id, so the result is never empty.
        String timeStr = sharedPreferences.getString("time",JSON.toJSONString(new TimeLong(30.0,0, SessionStore.getId(context))));
        return timeStr;
    }

    public static void setTimeLong(Context context, List<TimeLong> timeLong) {
        SharedPreferences sf = context.getSharedPreferences("TIME_LONG",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        // The list shares the TIME_LONG file with the single default but uses a separate key,
        // timeList.
        editor.putString("timeList", JSON.toJSONString(timeLong)).apply();
    }

    public static String getTimeLong(Context context) {
        SharedPreferences sf = context.getSharedPreferences("TIME_LONG",Context.MODE_PRIVATE);
       // Returns "" when no list was saved, so callers must handle that before parsing.
       return sf.getString("timeList","");
    }

    /**
     * Only ever stores true; nothing here sets it back, and cleanSystemNum does not clear
     * LOGIN_FLAG.
     */
    public static void setLoginFlag(Activity activity) {
        SharedPreferences loginSP = activity.getSharedPreferences("LOGIN_FLAG", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = loginSP.edit();
        edit.putBoolean("login",true);
        // commit() writes synchronously, unlike the apply() used by most setters.
        edit.commit();
    }

    public static boolean getLoginFlag(Activity activity) {
        SharedPreferences loginSP = activity.getSharedPreferences("LOGIN_FLAG", Context.MODE_PRIVATE);
        return loginSP.getBoolean("login",false);
    }

    /**
     * num and total share SYSTEM_NUM, and both read back as 0 after cleanSystemNum.
     */
    public static void setSystemNum(Context mContect, int num) {
        SharedPreferences sf = mContect.getSharedPreferences("SYSTEM_NUM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putInt("num", num);
        editor.commit();
    }

    public static void setSystemTotalNum(Context mContect, int num){
        SharedPreferences sf = mContect.getSharedPreferences("SYSTEM_NUM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putInt("total",num);
        editor.commit();
    }

    public static int getSystemTotalNum(Context mContext){
        SharedPreferences sf = mContext.getSharedPreferences("SYSTEM_NUM",Context.MODE_PRIVATE);
        return sf.getInt("total",0);
    }

    public static int getSystemNum(Context mContext) {
        SharedPreferences sf = mContext.getSharedPreferences("SYSTEM_NUM",Context.MODE_PRIVATE);
        return sf.getInt("num",0);
    }

    /**
     * Clears six files, each with a synchronous commit: SYSTEM_NUM, TIME_LONG, DENTIST_LIST,
     * PATIENT_LIST, CLIPBOARD and ORDER_NO. VERSION, LOGIN_FLAG, both guide files and
     * UNSENT_MSG_LIST are kept. LoginUtils.logoutAndClearInfo calls this first during logout.
     */
    public static void cleanSystemNum(Context mContext) {
        SharedPreferences sf = mContext.getSharedPreferences("SYSTEM_NUM",Context.MODE_PRIVATE);
        sf.edit().clear().commit();
        sf = mContext.getSharedPreferences("TIME_LONG",Context.MODE_PRIVATE);
        sf.edit().clear().commit();
        sf = mContext.getSharedPreferences("DENTIST_LIST",Context.MODE_PRIVATE);
        sf.edit().clear().commit();
        sf = mContext.getSharedPreferences("PATIENT_LIST",Context.MODE_PRIVATE);
        sf.edit().clear().commit();
        sf = mContext.getSharedPreferences("CLIPBOARD",Context.MODE_PRIVATE);
        sf.edit().clear().commit();
        sf = mContext.getSharedPreferences("ORDER_NO",Context.MODE_PRIVATE);
        sf.edit().clear().commit();
    }


}
