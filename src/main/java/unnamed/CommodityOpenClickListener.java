/*
 * Shows the activity's loading view, then sends the commodity switch request with value 0, passing
 * the activity as both the first and last argument; the close listener is identical but sends 1.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.mine.setting.CommoditySwitchActivity;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;

final public class CommodityOpenClickListener implements View.OnClickListener{
    final CommoditySwitchActivity activity;

    @Override
    final public void onClick(View v){
        ViewUtils.viewVisible(CommoditySwitchActivity.getLoadingView(activity));

        NetRequest.commoditySwitch(activity, 0, activity);
    }

    public CommodityOpenClickListener(CommoditySwitchActivity a){
        this.activity = a;
    }
}
