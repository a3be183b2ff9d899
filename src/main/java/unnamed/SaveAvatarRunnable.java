/*
 * Downloads the avatar bitmap from the activity's avatar URL and saves it in the image cache
 * directory as a JPEG named by the current millisecond count. The saved result is then handed to
 * setAvatarFile.
 */
package unnamed;

import com.talvolor.android.ui.mine.MyInfoActivity;

import renravik.cacheutils.CacheDir;
import renravik.viewtools.utils.ImageUtils;

public final class SaveAvatarRunnable implements Runnable{
    final MyInfoActivity activity;

    public SaveAvatarRunnable(MyInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public final void run(){
        try{
            String avatarFileDir = CacheDir.getImageDir().getAbsolutePath();
            final String avatarFileName = String.valueOf(System.currentTimeMillis()) + ".jpeg";
            MyInfoActivity.setAvatarFile(activity, ImageUtils.saveBitmapFile(activity, avatarFileDir, avatarFileName, ImageUtils.returnBitMap(MyInfoActivity.getAvatarUrl(activity))));
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
