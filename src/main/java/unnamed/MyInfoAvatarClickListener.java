/*
 * Forwards an avatar tap to MyInfoActivity.handleAvatarClick with the stored activity; no other
 * work happens here.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.mine.MyInfoActivity;

public final class MyInfoAvatarClickListener implements View.OnClickListener{
    final MyInfoActivity activity;

    public MyInfoAvatarClickListener(MyInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v){
        MyInfoActivity.handleAvatarClick(activity);
    }
}
