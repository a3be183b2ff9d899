/*
 * Forwards activity lifecycle events to an optional Analytics.pageCallback and, unless
 * Analytics.pageTrackingDisabled is set, to PageTracker on resume and pause. A static count of
 * started minus stopped activities detects the start that follows a moment when none was started;
 * that start runs SessionTracker.start and EventReporter.report. Each pause with page tracking
 * enabled also flushes and then persists ConfigUploader state.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private static boolean initialized = false;
    /**
     * Static, so it is shared by every registered instance; it holds started minus stopped
     * activities.
     */
    private static int startedActivityCount = 0;

    @Override
    public final void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
        if (Analytics.pageCallback != null) {
            Analytics.pageCallback.onEvent(activity, "onCreate");
        }
    }

    @Override
    public final void onActivityStarted(final Activity activity) {
        // Only a start from zero runs this block, e.g. the first screen after all were stopped;
        // switching between activities keeps the count above zero, because Android starts the next
        // activity before stopping the previous one.
        if (startedActivityCount == 0) {
            if (activity != null) {
                SessionTracker.start(activity, false);
                EventReporter.report(activity.getApplicationContext(), 1);
            }
        }
        startedActivityCount++;

        if (Analytics.pageCallback != null) {
            Analytics.pageCallback.onEvent(activity, "onStart");
        }
    }

    @Override
    public final void onActivityStopped(final Activity activity) {
        // There is no lower bound here; it relies on each stop pairing with an earlier start.
        startedActivityCount--;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if (Analytics.pageCallback != null) {
            Analytics.pageCallback.onResume(activity);
        }
        if (!Analytics.pageTrackingDisabled) {
            PageTracker.getInstance().onResume(activity);
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if (Analytics.pageCallback != null) {
            Analytics.pageCallback.onPause(activity);
        }
        if (!Analytics.pageTrackingDisabled) {
            PageTracker.getInstance().onPause(activity);
            // Falls back to ContextProvider.appContext when the activity is null; flush runs
            // before persist.
            ConfigUploader.flush(activity != null ? activity.getApplicationContext() : ContextProvider.appContext);
            ConfigUploader.persist(activity != null ? activity.getApplicationContext() : ContextProvider.appContext);
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }
}
