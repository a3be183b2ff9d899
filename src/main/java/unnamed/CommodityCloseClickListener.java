/*
 * Shows the activity's loading view, then sends the commodity switch request with value 1, passing
 * the activity as both the first and last argument; the open listener is identical but sends 0.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.mine.setting.CommoditySwitchActivity;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;

final public class CommodityCloseClickListener implements View.OnClickListener{
    final CommoditySwitchActivity activity;

    @Override
    final public void onClick(View v){
        ViewUtils.viewVisible(CommoditySwitchActivity.getLoadingView(activity));

        NetRequest.commoditySwitch(activity, 1, activity);
    }

    public CommodityCloseClickListener(CommoditySwitchActivity a){
        this.activity = a;
    }
}
