/*
 * Groups app-wide requests under the "/common" prefix: upgrade info, share data, the start page,
 * file and log uploads, batch patient sharing and platform registration. Each method sets an
 * endpoint, adds its parameters and sends with doGet or doPost. The uploads and the batch share
 * pass true to setUrl.
 */
package com.talvolor.android.api;

import android.content.Context;

import com.talvolor.android.api.base.BaseAPI;

import core.utils.VersionUtils;

import renravik.networkutils.CoreCallBack;

import java.io.File;

public class CommonAPI extends BaseAPI {
    private Context context;

    public CommonAPI(Context context) {
        super("/common", context);
        this.context = context;
    }

    //获取升级公告
    public void getUpgradeInfo(CoreCallBack<String> coreCallBack) {
        // The platform and client version go out as ordinary parameters named x-platform and
        // x-client-version, with the version taken from VersionUtils.getVersionName().
        setUrl("get_upgrade_info.json");
        addParam("x-platform", "Android");
        addParam("x-client-version", VersionUtils.getVersionName());
        doGet(context, coreCallBack);
    }

    //获取微信纷享牙医
    public void getWxshareData(CoreCallBack<String> coreCallBack) {
        setUrl("get_wxshare_data.json");
        doGet(context, coreCallBack);
    }

    //获取APP的分享  祝收款人添加牙医
    public void getShareappData(CoreCallBack<String> coreCallBack) {
        setUrl("get_shareapp_data.json");
        doGet(context, coreCallBack);
    }

    //获取启动页
    public void getStartPage(CoreCallBack<String> coreCallBack) {
        setUrl("get_startpage.json");
        doGet(context, coreCallBack);
    }

    //app通用图片上传接口
    public void appUpdateFile(String url, CoreCallBack<String> coreCallBack) {
        setUrl("appupdate_file.json", true);
        // The path string is wrapped in a File and sent as commonimg without an existence check.
        addParam("commonimg", new File(url));
        doPost(context, coreCallBack);
    }

    //批量分享此账号名下面的病人给其他账号
    public void batchSharePatient(String pids, String title, String url, String desc, String picurl, CoreCallBack<String> coreCallBack) {
        setUrl("batch_sharepat.json", true);
        addParam("pids", pids);
        addParam("title", title);
        addParam("url", url);
        addParam("desc", desc);
        addParam("picurl", picurl);
        doPost(context, coreCallBack);
    }

    public void setPlantform(String plantform, String version, String token, CoreCallBack<String> coreCallBack) {
        // Sends the platform, version and token as given, with the platform under the name
        // plantform.
        setUrl("access_android_data.json");
        addParam("plantform", plantform);
        addParam("version", version);
        addParam("token", token);

        doPost(context, coreCallBack);
    }

    public void sendErrorInfo(File file, CoreCallBack<String> coreCallBack) {
        setUrl("uploadApplog.json", true);
        // The log File is passed through unchanged as logFile.
        addParam("logFile", file);
        doPost(context, coreCallBack);
    }

}
