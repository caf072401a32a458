// Stand-in for the iflytek Android framework: keeps the list of open activities.
package com.iflytek.android.framework.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityTack {
    private static ActivityTack instance = new ActivityTack();
    private final List<Activity> activityList = new ArrayList<Activity>();

    public static ActivityTack getInstanse() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /** 是否已记录该 activity */
    public boolean getActivity(Activity activity) {
        return activityList.contains(activity);
    }
}
