/*
 * Click listener for the first article's picture in a multi-article card, which only shows a long
 * toast with fixed text.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

class PicTextToastListener implements View.OnClickListener {

    final PicTextListChatItem owner;

    PicTextToastListener(PicTextListChatItem owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(owner.activity, "图文展示", Toast.LENGTH_LONG).show();
    }
}
