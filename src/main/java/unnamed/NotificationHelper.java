/*
 * Wraps one ongoing download notification. The constructor creates the channel and builder and
 * posts it at 0%, showProgress reposts it with a new value, and cancel removes it. Every call uses
 * NOTIFICATION_ID, so each post replaces the previous one.
 */
package unnamed;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * The notification that shows how far the upgrade download got.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "app_upgrade";
    private static final int NOTIFICATION_ID = 1001;

    private final NotificationManager manager;
    private final NotificationCompat.Builder builder;

    public NotificationHelper(Activity activity) {
        manager = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Build.VERSION_CODES.O on; older systems ignore the channel
            // id on the builder.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
        }
        // setOnlyAlertOnce keeps the repeated updates from alerting again; setOngoing stops the
        // user from swiping it away.
        builder = new NotificationCompat.Builder(activity.getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载新版本")
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        showProgress(0);
    }

    public void showProgress(int progress) {
        // The maximum is fixed at 100, so 42 draws the bar at 42 of 100 and sets the text to 42%.
        builder.setProgress(100, progress, false).setContentText(progress + "%");
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void cancel() {
        manager.cancel(NOTIFICATION_ID);
    }
}
