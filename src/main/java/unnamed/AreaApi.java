/*
 * Looks up practice cities under the "/ykarea" path: fetchPracticeCityList sets the endpoint, adds
 * the did and sends a GET through ApiRequest2 with its shared headers.
 */
package unnamed;

import android.content.Context;

/**
 * 地址相关接口
 */
public class AreaApi extends ApiRequest2{
	
	private Context appContext;

	public AreaApi(Context appContext) {
		super("/ykarea",appContext);
		this.appContext = appContext;
	}

    /**
     * 根据医生id获取执业城市列表
     * @param did
     * @param callback
     */
	public void fetchPracticeCityList(String did,ApiCallback<String> callback) {
		this.setUrl("yk_practiceCityList.json");
		this.addParam("did",did);
		this.doGet(appContext, callback);
	}
}
