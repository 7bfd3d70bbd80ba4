/*
 * Lazily builds one shared holder, with double-checked locking on a volatile field so racing first
 * calls create a single instance.
 */
package app.activity.tracker;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class TopActivityHolder {

    public static volatile TopActivityHolder instance;

    public static TopActivityHolder getInstance() {
        if (instance == null) {
            synchronized (TopActivityHolder.class) {
                if (instance == null) {
                    instance = new TopActivityHolder();
                }
            }
        }
        return instance;
    }

    public WeakReference<Activity> activityRef;
    public int count = 0;

    public Activity getActivity() {
        // Null when no reference was set or the Activity has been garbage collected.
        return activityRef != null ? activityRef.get() : null;
    }


}
