/*
 * Single shared stack of live activities. BaseActivity pushes each one in onCreate and removes it
 * in onDestroy, so lastElement is the most recently created activity still alive.
 * finishAllActivity finishes them all and empties the stack.
 */
package com.ixlarex.friendshow.common;

import android.app.Activity;

import java.util.Stack;

/**
 * 活动栈管理
 */
public class AppManager {

    public static final AppManager AppManager = new AppManager();

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 当前(最后加入的)活动
     */
    public Activity currentActivity() {
        // Returns null when no activity is registered, for example before the first onCreate.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        // finish only schedules destruction, so each onDestroy removal runs after this loop and
        // the clear below.
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
