/*
 * Registers once with the Application for activity lifecycle callbacks and forwards only resumes
 * and pauses to the SDK entry taken from BaseSdk; the other callbacks do nothing. getInstance
 * keeps one shared instance built on the application context, and start has to be called before
 * any activity event is forwarded.
 */
package com.obvivex.analyticssdk.data;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.obvivex.analyticssdk.BaseSdk;

/**
 * Follows the application's activities and hands each resume and pause to the SDK, which records
 * sessions and page visits from them.
 */
public class StatusManager implements Application.ActivityLifecycleCallbacks {

    private static StatusManager instance;

    private final Context context;

    private boolean started;

    private StatusManager(Context context) {
        this.context = context;
    }

    public static synchronized StatusManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context; start casts it to Application to register the
            // callbacks.
            instance = new StatusManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void start() {
        // Guards against registering twice, which would forward each resume and pause twice.
        if (started) {
            return;
        }
        started = true;
        ((Application) context).registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Called on the main thread, where the framework delivers lifecycle callbacks.
        BaseSdk.getSdkEntry().onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        BaseSdk.getSdkEntry().onPause(activity);
    }

    /**
     * Created, started, stopped, save-state and destroyed events are not used.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
