/*
 * Permission callback for the card screen: whatever list arrives, it calls
 * CardActivity.triggerSaveScreenshot on the activity given at construction.
 */
package unnamed;

import com.talvolor.android.web.CardActivity;

import java.util.List;

public final class CardPermissionSettingsListener implements PermissionCallback {

    final CardActivity cardActivity;

    @Override
    public final void onPermissionResult(List<String> list) {
        CardActivity.triggerSaveScreenshot(cardActivity);
    }

    public CardPermissionSettingsListener(CardActivity cardActivity) {
        this.cardActivity = cardActivity;
    }
}
