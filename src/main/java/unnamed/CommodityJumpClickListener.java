/*
 * On click, hands the stored function activity to JumpUtils.jumpCommodity; the listener keeps no
 * other state and does nothing else.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.mine.setting.FunctionActivity;
import com.talvolor.android.utils.JumpUtils;

public final class CommodityJumpClickListener implements View.OnClickListener{
    final FunctionActivity activity;

    @Override
    public final void onClick(View v){
        JumpUtils.jumpCommodity(activity);
    }

    public CommodityJumpClickListener(FunctionActivity activity){
        this.activity = activity;
    }
}
