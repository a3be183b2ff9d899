package renravik.networkutils;

import android.content.Context;

/**
 * Callback for text replies that keeps the request's context for its subclasses.
 */
public class BaseCallBack extends CoreCallBack<String> {

    private Context context;

    @Override
    public void setApi(Context context, CoreAPI<String> api) {
        super.setApi(context, api);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
