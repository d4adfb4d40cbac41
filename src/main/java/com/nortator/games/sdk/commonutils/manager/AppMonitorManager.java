/*
 * Tracks whether the app is in the background by keeping the set of started activities through
 * lifecycle callbacks. The flag becomes true when the last started activity stops and false as
 * soon as any activity starts. init must be called with the Application before isAppBackground
 * reports anything.
 */
package com.nortator.games.sdk.commonutils.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * 前后台监听: 统计已 start 的 Activity
 */
public class AppMonitorManager implements Application.ActivityLifecycleCallbacks {

    private static final AppMonitorManager INSTANCE = new AppMonitorManager();
    /**
     * Activities that have received onStart but not yet onStop.
     */
    private final Set<Activity> started = new HashSet<>();
    private boolean background;

    public static AppMonitorManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // Unregistering first keeps a repeated init from registering these callbacks twice.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isAppBackground() {
        return background;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started.add(activity);
        background = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started.remove(activity);
        if (started.isEmpty()) {
            background = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
