/*
 * Keeps a process-wide list of open activities so they can all be closed together. Screens
 * register with addActivity, leave through finishActivity, and exit finishes every activity still
 * listed. The singleton is created lazily under a class lock, but the list methods themselves are
 * not synchronized.
 */
package com.torvenex.developtools.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开的 Activity 栈: 页面创建时加入, 销毁时移除, 退出时全部关闭.
 */
public class ActivityManagerUtils {

    private static ActivityManagerUtils instance;

    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized ActivityManagerUtils getInstance() {
        if (instance == null) {
            instance = new ActivityManagerUtils();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Null and duplicate entries are skipped, so registering twice keeps one entry.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            // An activity that is already finishing is not finished a second time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void exit() {
        // Iterates over a copy and clears the list first, so removals made while the activities
        // finish can't disturb the loop.
        List<Activity> all = new ArrayList<Activity>(activities);
        activities.clear();
        for (Activity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
