package app.ui.mvp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Keeps one PresenterStore per activity across configuration changes (Mosby's PresenterManager).
 * Each activity gets an id that is saved in its instance state, so the recreated activity maps to
 * the same store. The store is dropped when the activity is destroyed for good.
 */
public final class PresenterUtil {
    static final String KEY_ACTIVITY_ID = "com.hannesdorfmann.mosby3.MosbyPresenterManagerActivityId";

    private static final Map<Activity, String> activityIds = new WeakHashMap<>();
    private static final Map<String, PresenterStore> stores = new HashMap<>();

    private static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (savedInstanceState != null) {
                String activityId = savedInstanceState.getString(KEY_ACTIVITY_ID);
                if (activityId != null) {
                    activityIds.put(activity, activityId);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            String activityId = activityIds.get(activity);
            if (activityId != null) {
                outState.putString(KEY_ACTIVITY_ID, activityId);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            String activityId = activityIds.remove(activity);
            if (activityId != null && !activity.isChangingConfigurations()) {
                stores.remove(activityId);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    };

    private static boolean callbacksRegistered;

    private PresenterUtil() {
    }

    /**
     * Returns the presenter stored for the activity under viewId, or null.
     */
    public static Object getPresenter(Activity activity, String viewId) {
        return getStore(activity).presenters.get(viewId);
    }

    /**
     * Returns the activity's store, creating it (and the activity id) on first use.
     */
    public static synchronized PresenterStore getStore(Activity activity) {
        if (!callbacksRegistered) {
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
            callbacksRegistered = true;
        }
        String activityId = activityIds.get(activity);
        if (activityId == null) {
            activityId = UUID.randomUUID().toString();
            activityIds.put(activity, activityId);
        }
        PresenterStore store = stores.get(activityId);
        if (store == null) {
            store = new PresenterStore();
            stores.put(activityId, store);
        }
        return store;
    }
}
