package app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Asks for runtime permissions and reports one DynamicPermissionEntity per permission, in the
 * order asked. States: 1 = not decided yet, 2 = granted in this request, 3 = denied,
 * 4 = already granted before the request. States 2 and 4 mean the app holds the permission.
 * The answer arrives in the activity's onRequestPermissionsResult, which BaseActivity hands to
 * onRequestPermissionsResult here.
 */
public class PermissionChecker {
    public static final int REQUEST_CODE = 1001;

    /** The request waiting for an answer, per activity. */
    private static final Map<Activity, PermissionChecker> pending = new WeakHashMap<>();

    public interface PermissionListener {
        /**
         * Called once with the state of every permission asked for.
         */
        void onPermissionsResult(Map<String, DynamicPermissionEntity> map);
    }

    private final Activity activity;
    private PermissionListener listener;
    private Map<String, DynamicPermissionEntity> entities;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reports at once when every permission is already held; otherwise asks for the missing ones
     * and reports when the answer arrives.
     */
    public void requestPermissions(PermissionListener listener, String... permissions) {
        this.listener = listener;
        entities = new LinkedHashMap<>();
        int missing = 0;
        for (String permission : permissions) {
            DynamicPermissionEntity entity = new DynamicPermissionEntity();
            entity.permissionName = permission;
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                entity.permissionState = 4;
            } else {
                missing++;
            }
            entities.put(permission, entity);
        }
        if (missing == 0) {
            listener.onPermissionsResult(entities);
            return;
        }
        String[] toAsk = new String[missing];
        int i = 0;
        for (DynamicPermissionEntity entity : entities.values()) {
            if (entity.permissionState == 1) {
                toAsk[i++] = entity.permissionName;
            }
        }
        synchronized (pending) {
            pending.put(activity, this);
        }
        ActivityCompat.requestPermissions(activity, toAsk, REQUEST_CODE);
    }

    /**
     * Takes the activity's permission answer and reports it to the waiting request, if any.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        PermissionChecker checker;
        synchronized (pending) {
            checker = pending.remove(activity);
        }
        if (checker == null) {
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            DynamicPermissionEntity entity = checker.entities.get(permissions[i]);
            if (entity != null) {
                entity.permissionState = grantResults[i] == PackageManager.PERMISSION_GRANTED ? 2 : 3;
            }
        }
        checker.listener.onPermissionsResult(checker.entities);
    }
}
