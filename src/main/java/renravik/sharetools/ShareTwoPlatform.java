/*
 * Shows a share panel built from the view_share_two layout with moment, dentist and WeChat-friend
 * targets, and routes each tap to the listener given at construction. The constructor attaches
 * BaseView's click listener to the shadow and the three target views; onClick then calls the
 * matching listener method and hides the panel.
 */
package renravik.sharetools;

import android.app.Activity;
import android.view.View;

import renravik.viewtools.BaseView;

public class ShareTwoPlatform extends BaseView {

    private OnShareItemClickListener onClick;

    public ShareTwoPlatform(Activity activity, OnShareItemClickListener listener) {
        super(activity);
        this.onClick = listener;
        findViewById(R.id.shadowView).setOnClickListener(getOnClickListener());
        findViewById(R.id.shareMomentIv).setOnClickListener(getOnClickListener());
        findViewById(R.id.share_dentist).setOnClickListener(getOnClickListener());
        findViewById(R.id.share_wechat_friends).setOnClickListener(getOnClickListener());
    }

    @Override
    protected int getLayout() {
        return R.layout.view_share_two;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);


        int id = v.getId();
        // A tap on the shadow area calls no listener but still reaches hidden(), so it only
        // dismisses the panel.
        if (id != R.id.shadowView) {
            if (id == R.id.shareMomentIv) {
                onClick.onMomentClick();
            } else if (id == R.id.share_dentist) {
                onClick.onDentistClick();
            } else if (id == R.id.share_wechat_friends) {
                onClick.onWechatClick();
            }
        }
        hidden();
    }

    public interface OnShareItemClickListener {
        void onMomentClick();

        void onWechatClick();

        void onDentistClick();
    }


}
