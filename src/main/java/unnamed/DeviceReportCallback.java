/*
 * When loading returns code 0, reports the device token and records the current time in
 * milliseconds under "last_report_device_info"; any other code leaves both untouched.
 */
package unnamed;

import android.content.Context;

final class DeviceReportCallback implements LoadCallback{
    final Context context;

    final String deviceToken;

    DeviceReportCallback(Context context, String deviceToken){
        this.context = context;
        this.deviceToken = deviceToken;
    }

    @Override
    public final void onResult(int code){
        if (code == 0){
            DeviceReporter.report(context, deviceToken);
            PreferenceUtils.put(context, "last_report_device_info", System.currentTimeMillis());
        }
    }
}
