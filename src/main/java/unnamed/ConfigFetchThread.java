/*
 * Background thread that builds AppConfigManager's report data and uploads it, acting as its own
 * upload callback.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

final class ConfigFetchThread extends Thread implements LoadCallback {

    final AppConfigManager outer;

    ConfigFetchThread(AppConfigManager outer) {
        this.outer = outer;
    }

    @Override
    public final void onLoaded(int status) {
        // Only status 0 is passed back to AppConfigManager as uploaded; any other status is
        // dropped.
        if (status == 0) {
            AppConfigManager.onReportUploaded(ContextProvider.getContext(null));
        }
    }

    @Override
    public final void run() {
        // Any Throwable from building or uploading ends the thread silently.
        try {
            Context context = ContextProvider.getContext(null);

            if (context != null) {
                JSONObject reportData = AppConfigManager.buildReportData(context);
                if (reportData != null) {
                    ConfigUploader.upload(context, reportData, this);
                }
            }
        }catch (Throwable e) {}
    }
}
