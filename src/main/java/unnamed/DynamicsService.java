/*
 * Posts app shares to the share_from_app endpoint under /dynamics/dynamics, reporting through a
 * ResponseCallback<String> rather than an ApiCallback.
 */
package unnamed;

import android.content.Context;

public class DynamicsService extends ApiRequest2 {
    private Context context11;

    public DynamicsService(Context context11) {
        super("/dynamics/dynamics",context11);
        this.context11 = context11;
    }
    public void shareFromApp(String doc_id,String content,String share_url,String type,String desc,String image_url,ResponseCallback<String> responseResponseCallback) {
        // Unlike the other services, this relative URL has no .json suffix.
        setUrl("share_from_app");
        addParam("doc_id",doc_id);
        addParam("content",content);
        addParam("share_url",share_url);
        addParam("type",type);
        addParam("desc",desc);
        addParam("image_url",image_url);
        doPost(context11,responseResponseCallback);
    }
    /**
     * Same request as shareFromApp with one extra field, url_share_id; the six shared fields are
     * added in the same order.
     */
    public void shareFromAppWithShareId(String doc_id,String content,String share_url,String type,String desc,String image_url,String url_share_id ,ResponseCallback<String> responseResponseCallback) {
        setUrl("share_from_app");
        addParam("doc_id",doc_id);
        addParam("content",content);
        addParam("share_url",share_url);
        addParam("type",type);
        addParam("desc",desc);
        addParam("image_url",image_url);
        addParam("url_share_id",url_share_id);
        doPost(context11,responseResponseCallback);
    }
}
