/*
 * Posts to get_url.json under /planting with no parameters and reports the reply through an
 * ApiCallback<String>.
 */
package unnamed;

import android.content.Context;

public class PlantingService extends ApiRequest2 {
    private Context context10;
    public PlantingService(Context context10) {
        super("/planting",context10);
        this.context10 = context10;
    }
    public void getPlantingUrl(ApiCallback<String> apiCallback){
        setUrl("get_url.json");
        doPost(context10,apiCallback);
    }
}
