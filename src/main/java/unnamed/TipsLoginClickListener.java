/*
 * Click listener on a guide page that sends the user to login, using the tipsActivity field of the
 * pager adapter that owns it.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.TipsActivity;
import com.talvolor.android.utils.JumpUtils;

public class TipsLoginClickListener implements View.OnClickListener {
    final TipsActivity.GuidePagerAdapter owner;

    public TipsLoginClickListener(TipsActivity.GuidePagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        JumpUtils.jumpLogin(owner.tipsActivity);
    }
}
