/*
 * Builds requests to endpoints under the /common base path for upgrade info, share data, file
 * uploads, batch sharing and log upload. Each method calls setUrl first, then adds its parameters
 * with addParam, and ends with doGet or doPost. The send call receives the stored Context and the
 * caller's callback.
 */
package unnamed;

import android.content.Context;

import com.torvenex.developtools.tools.VersionUtils;

import java.io.File;

public class AppService  extends ApiRequest2 {
    /**
     * Kept so each send can pass a Context to doGet or doPost; it is the same object given to the
     * superclass constructor.
     */
    private Context context2;
    public AppService(Context context2) {
        super("/common",context2);
        this.context2 =context2;
    }
    public void getUpgradeInfo(ApiCallback<String> apiCallback){
        setUrl("get_upgrade_info.json");
        addParam("x-platform", "Android");
        // The version name is read through the stored Context each time the method runs, not
        // cached in this class.
        addParam("x-client-version", VersionUtils.getVersionName(context2));

        doGet(context2,apiCallback);
    }

    public void getShareAppData(ApiCallback<String> apiCallback){
        setUrl("get_shareapp_data.json");
        doGet(context2,apiCallback);
    }
    public void uploadAppUpdateFile(File commonimg,String platform,String module,ApiCallback<String> apiCallback){
        // The true flag is also passed by uploadAppLog, the other method here that adds a File
        // parameter.
        setUrl("appupdate_file.json" ,true);
        addParam("commonimg",commonimg);
        addParam("platform",platform);
        addParam("module",module);
        doPost(context2,apiCallback);
    }
    public void batchShare(String pids,String title, String url, String desc, String picurl,ApiCallback<String> apiCallback){
        setUrl("batch_sharepat.json" ,true);
        addParam("pids", pids );
        addParam("title",title );
        addParam("url",url );
        addParam("desc",desc);
        addParam("picurl",picurl );
        doPost(context2,apiCallback);

    }
    public void accessAndroidData(String plantform,String version,String token,ApiCallback<String> apiCallback){
        setUrl("access_android_data.json");
        addParam("plantform",plantform);//平台
        addParam("version",version);//版本号
        addParam("token",token);//token
        doPost(context2,apiCallback);
    }
    public void uploadAppLog(File logFile ,ApiCallback<String> apiCallback){
        setUrl("uploadApplog.json",true);
        addParam("logFile",logFile);
        doPost(context2,apiCallback);
    }
    public void getWxShareData(ApiCallback<String> apiCallback){
        setUrl("get_wxshare_data.json");
        doGet(context2,apiCallback);
    }
}
