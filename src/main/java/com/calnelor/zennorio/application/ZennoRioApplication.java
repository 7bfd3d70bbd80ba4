/*
 * Sets up crash reporting and an analytics SDK when the process starts, publishes the application
 * through a static field, and tracks whether any activity is on screen. The lifecycle callback
 * keeps a started-activity count in the shared TopActivityHolder. When the count goes from 0 to 1
 * it posts a ForegroundEvent, and when it falls back to 0 it posts one with foreground set to
 * false. Each resumed activity is stored weakly as the current top activity.
 */
package com.calnelor.zennorio.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.activity.tracker.TopActivityHolder;
import app.event.ForegroundEvent;
import app.util.DeviceUtil;
import app.util.OpenAppReporter;

import com.obvivex.analyticssdk.BaseSdk;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

public class ZennoRioApplication extends Application {
    public static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any SDK setup, so code that reads the static instance during that setup
        // already sees the application.
        instance = this;
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppVersion("");
        strategy.setAppPackageName(getApplicationInfo().packageName);
        strategy.setAppChannel(DeviceUtil.getChannel(this));
        CrashReport.initCrashReport(this, "", false, strategy);
        // Registered before the analytics calls, so activity starts that follow are counted from
        // the first one.
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        try {
            Class.forName("");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        BaseSdk.init(this, "", DeviceUtil.getChannel(this), null);
        BaseSdk.synchronizationSend(false);
        OpenAppReporter.sendOpenAppInfo();
    }

    public ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            TopActivityHolder holder = TopActivityHolder.getInstance();
            // Only the 0-to-1 step posts an event, which is the app becoming visible; the event is
            // posted with its foreground field left at its default.
            holder.count++;
            if (holder.count == 1) {
                EventBus.getDefault().post(new ForegroundEvent());
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // A weak reference lets the holder point at the top activity without keeping a
            // destroyed activity in memory.
            TopActivityHolder.getInstance().activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            TopActivityHolder holder = TopActivityHolder.getInstance();
            // Android starts the new activity before it stops the old one, so moving from A to B
            // goes 1→2→1 and posts nothing; only stopping the last visible activity reaches 0.
            holder.count--;
            if (holder.count == 0) {
                ForegroundEvent foregroundEvent = new ForegroundEvent();
                foregroundEvent.foreground = false;
                EventBus.getDefault().post(foregroundEvent);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

}
