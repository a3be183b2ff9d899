/*
 * Fetches one page of information items from /information over GET.
 */
package unnamed;

import android.content.Context;

import com.talvolor.android.ui.find.bean.InformationResponse;

public class InformationService extends ApiRequest2 {
    private Context context7;

    public InformationService(Context context7) {
        super("/information", context7);
        this.context7 = context7;
    }

    public void getInformations(int pageCount, ResponseCallback<InformationResponse> callback){

        setUrl("get_informations.json");
        addParam("pageCount",pageCount);
        // The page size is fixed at 10 and sent as text, while pageCount goes out as an int.
        addParam("pageSize","10");
        doGet(context7,callback);
    }
}
