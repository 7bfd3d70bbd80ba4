package app.ui.mvp;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps one PresenterStore per activity across configuration changes (Mosby's PresenterManager).
 * The activity is identified by an id put into its Intent, which a recreated activity keeps.
 */
public final class PresenterUtil {
    static final String KEY_ACTIVITY_ID = "com.hannesdorfmann.mosby3.MosbyPresenterManagerActivityId";

    private static final Map<String, PresenterStore> stores = new HashMap<>();

    private PresenterUtil() {
    }

    /**
     * Returns the presenter stored for the activity under viewId, or null.
     */
    public static Object getPresenter(Activity activity, String viewId) {
        PresenterStore store = getStore(activity);
        return store == null ? null : store.presenters.get(viewId);
    }

    /**
     * Returns the activity's store, creating it (and the activity id) on first use.
     */
    public static synchronized PresenterStore getStore(Activity activity) {
        String activityId = activity.getIntent().getStringExtra(KEY_ACTIVITY_ID);
        if (activityId == null) {
            activityId = UUID.randomUUID().toString();
            activity.getIntent().putExtra(KEY_ACTIVITY_ID, activityId);
        }
        PresenterStore store = stores.get(activityId);
        if (store == null) {
            store = new PresenterStore();
            stores.put(activityId, store);
        }
        return store;
    }
}
