/*
 * Runnable that fetches a bitmap from the given URL and saves it to the photo gallery. It then
 * sends an empty message with what 14 to the activity's UI handler.
 */
package unnamed;

import com.talvolor.android.web.BaseWebActivity;

import renravik.viewtools.utils.ImageUtils;

public class SaveImageTask implements Runnable {

    final BaseWebActivity activity;
    final String url;

    public SaveImageTask(BaseWebActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        ImageUtils.saveImageToPhotos(activity, ImageUtils.returnBitMap(url));
        BaseWebActivity.getUiHandler(activity).sendEmptyMessage(14);
    }
}
