/*
 * Process-wide registry of Activities, kept in insertion order in one list that is shared through
 * a lazily created singleton. Activities must call addActivity and removeActivity themselves.
 * getActivity searches from the newest entry backwards and prunes any finishing or destroyed
 * entries it passes on the way.
 */
package com.lz.localgamewxcs.utils;

import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 堆栈
 */
public class AppManager {

    private static AppManager instance;
    private final List<Activity> mListActivity = new ArrayList<>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        mListActivity.add(activity);
    }

    public void removeActivity(Activity activity) {
        mListActivity.remove(activity);
    }

    //取最近加入的、仍存活的该类实例，没有则为 null
    public Activity getActivity(Class<?> cls) {
        // Walking backwards means that removing index i does not shift the entries still to be
        // visited.
        for (int i = mListActivity.size() - 1; i >= 0; i--) {
            Activity activity = mListActivity.get(i);
            if (isDead(activity)) {
                mListActivity.remove(i);
            } else if (activity.getClass() == cls) {
                return activity;
            }
        }
        return null;
    }

    private boolean isDead(Activity activity) {
        // isDestroyed exists only from API 17, so older versions rely on isFinishing alone.
        return activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }
}
