/*
 * Click handler for the card screen: any click finishes the CardActivity passed in at
 * construction.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.web.CardActivity;

public final class CardCloseClickListener implements View.OnClickListener {

    final CardActivity cardActivity;

    public CardCloseClickListener(CardActivity cardActivity) {
        this.cardActivity = cardActivity;
    }

    @Override
    public final void onClick(View v) {
        cardActivity.finish();
    }
}
