/*
 * On click, calls JumpUtils.commodityWeb with the stored commodity switch activity, the only state
 * this listener keeps.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.mine.setting.CommoditySwitchActivity;
import com.talvolor.android.utils.JumpUtils;

public final class CommodityWebClickListener implements View.OnClickListener{
    final CommoditySwitchActivity activity;

    @Override
    public final void onClick(View v){
        JumpUtils.commodityWeb(activity);
    }

    public CommodityWebClickListener(CommoditySwitchActivity a){
        activity = a;
    }
}
