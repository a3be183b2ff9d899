/*
 * Avatar click listener that passes the sender captured at bind time to the renderer's
 * openUserProfile.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.chat.bean.MsgUser;

class UserAvatarClickListener implements View.OnClickListener {

    final ChatItemBase owner;
    final MsgUser user;

    UserAvatarClickListener(ChatItemBase owner, MsgUser user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        owner.openUserProfile(user);
    }
}
