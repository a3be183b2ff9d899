/*
 * Settings click handler that deletes the image cache directory with xUtils IOUtil, then shows a
 * toast saying the cache was cleared.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.mine.setting.SettingActivity;

import renravik.cacheutils.CacheDir;

import org.xutils.common.util.IOUtil;

public final class ClearCacheClickListener implements View.OnClickListener {
	final SettingActivity activity;

	public ClearCacheClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		IOUtil.deleteFileOrDir(CacheDir.getImageDir());
		// The toast is shown as soon as the delete call returns, without checking its outcome.
		activity.showToast("已清理");
	}
}
