/*
 * Permission callback for the card screen: it ignores the permission list it gets and only shows
 * the pic_tips string resource as a toast on its CardActivity.
 */
package unnamed;

import com.talvolor.android.R;
import com.talvolor.android.web.CardActivity;
import com.torvenex.developtools.tools.TextTools;

import java.util.List;

public final class CardPermissionDeniedListener implements PermissionCallback {

    final CardActivity cardActivity;

    public CardPermissionDeniedListener(CardActivity cardActivity) {
        this.cardActivity = cardActivity;
    }

    @Override
    public final void onPermissionResult(List<String> list) {
        TextTools.toast(cardActivity, cardActivity.getString(R.string.pic_tips));
    }
}
