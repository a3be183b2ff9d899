/*
 * Sends one POST to checkDynamicUrl.json under /dynamic with the URL as shareUrl, and reports a
 * BaseResponse through the typed callback.
 */
package unnamed;

import android.content.Context;

import com.talvolor.android.base.BaseResponse;

public class DynamicService extends ApiRequest2 {
    private Context context5;

    public DynamicService(Context context5) {
        super("/dynamic",context5);
        this.context5 = context5;
    }
    public void checkDynamicUrl(String url,ResponseCallback<BaseResponse> responseResponseCallback){
        setUrl("checkDynamicUrl.json");
        addParam("shareUrl",url);
        doPost(context5,responseResponseCallback);
    }
}
