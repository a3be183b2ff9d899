/*
 * Toggles and reads a switch under the "/assis" path. updateSwitch posts isOpen as given, and
 * fetchStatus posts with no parameters; both go through ApiRequest2 with its shared headers.
 */
package unnamed;

import android.content.Context;

/**
 * 辅助功能
 */

public class AssistApi extends ApiRequest2{
	
	private Context appContext;

	public AssistApi(Context appContext) {
		super("/assis",appContext);
		this.appContext = appContext;

	}
	
	public void updateSwitch(String isOpen,ApiCallback<String> callback) {
		this.setUrl("update_switch.json");
		this.addParam("isOpen",isOpen);
		this.doPost(appContext, callback);
	}
	
	public void fetchStatus(ApiCallback<String> callback) {
		this.setUrl("status.json");
		this.doPost(appContext, callback);
	}
}
