/*
 * Applies UI changes to a BaseWebActivity, keyed by message.what. Codes 1 to 5 and 9 set the title
 * bar's right icon or text, 6 runs a JavaScript function and 15 prepares an upload. Codes 12 to 14
 * show or hide loading views with toasts, 8 handles sharing, 10 shows or hides the back button and
 * 11 sets up a custom right button. Any other code does nothing.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talvolor.android.R;
import com.talvolor.android.web.BaseWebActivity;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.sharetools.ShareUtils;

public class UiHandler extends Handler {

    final BaseWebActivity activity;

    /**
     * The no-argument Handler constructor binds to the creating thread's looper, so this must be
     * built on a thread that has one.
     */
    public UiHandler(BaseWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {

        switch (message.what) {

        case 1: {
            BaseWebActivity.setRightImageBackground(activity, R.mipmap.mete_share);
        }
            break;

        case 2: {
            BaseWebActivity.setRightImageBackground(activity, R.mipmap.mete_add);
        }
            break;

        case 3:
            activity.setRightText(activity.getResources().getString(R.string.save));
            break;

        case 4:
            activity.setRightText(activity.getResources().getString(R.string.order));
            break;

        case 5:
            activity.setRightText(activity.getResources().getString(R.string.send));
            break;

        case 6: // 调用js函数
            // obj is used as a function name: "refresh" becomes "javascript:refresh()", and a null
            // obj gives "javascript:null()".
            BaseWebActivity.loadUrlWithBack(activity, activity.webView, "javascript:" + message.obj + "()");
            break;

        case 15: // 上传文件准备数据
            // The bundle key "platfrom" is read exactly as spelled here.
            BaseWebActivity.setUploadType(activity, message.getData().getString("platfrom"));
            BaseWebActivity.setUploadTarget(activity, message.getData().getString("module"));
            break;

        case 12:
            ViewUtils.viewVisible(BaseWebActivity.getLoadingViewForUpload(activity));
            break;

        case 13:
            activity.showToast("保存失败");
            ViewUtils.viewGone(BaseWebActivity.getLoadingViewForAuth(activity));
            break;

        case 14:
            activity.showToast("保存成功");
            ViewUtils.viewGone(BaseWebActivity.getLoadingViewForLogin(activity));
            break;

        case 8: // 分享内容
            Bundle bundle = message.getData();

            // The five bundle strings are stored on the activity before the route check, so both
            // branches below see them.
            BaseWebActivity.setShareTitle(activity, bundle.getString("shareUrl"));
            BaseWebActivity.setShareContent(activity, bundle.getString("shareContent"));
            BaseWebActivity.setShareImgUrl(activity, bundle.getString("shareTitle"));
            BaseWebActivity.setShareUrl(activity, bundle.getString("shareImgUrl"));
            BaseWebActivity.setRightAction(activity, bundle.getString("shareRoute"));
            // Route "docHome" shows the share icon in the title bar. Any other route, null
            // included, builds the share panel and opens it at once.
            if ("docHome".equals(BaseWebActivity.getRightAction(activity))) {
                activity.rightImage.setVisibility(View.VISIBLE);
                BaseWebActivity.setRightImageBackground(activity, R.mipmap.mete_share);
            } else {
                BaseWebActivity.setShareView(activity,
                        ShareUtils.sharePlat(activity, BaseWebActivity.getShareTitle(activity), BaseWebActivity.getShareImgUrl(activity), BaseWebActivity.getShareContent(activity), BaseWebActivity.getShareUrl(activity)));

                BaseWebActivity.getShareView(activity).show();
            }

            break;

        case 9: // 按钮文案确定
            activity.setRightText(activity.getResources().getString(R.string.sure));
            break;

        case 10:

            // Only status "1" hides the back arrow; any other value, or none at all, shows it.
            if ("1".equals(message.getData().getString("status"))) {

                ViewUtils.viewGone(BaseWebActivity.findViewOfActivity(activity, R.id.web_title_back));
            } else {

                ViewUtils.viewVisible(BaseWebActivity.getViewById(activity, R.id.web_title_back));
            }
            break;

        case 11:

            Bundle button_bundle = message.getData();

            String text = button_bundle.getString("button_content");

            String img_select = button_bundle.getString("button_img_select");

            BaseWebActivity.setRightButtonText(activity, button_bundle.getString("button_img_unselect"));

            BaseWebActivity.setRightCallback(activity, button_bundle.getString("button_callback"));

            // A non-empty button_img_select loads that image into the right image view; otherwise
            // button_content is shown as text.
            if (!TextTools.isEmpty(img_select)) {
                GlideUtils.getInstance().loadImage(activity, img_select, activity.rightImage, 0);
            } else {
                activity.setRightText(text);
            }

            break;

        }
    }
}
