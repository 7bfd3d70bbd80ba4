package app.feedback.ui;

import android.widget.Toast;

import app.permission.DynamicPermissionEntity;
import app.permission.PermissionChecker;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.feedback.FeedBackActivity;

import java.util.Map;

/**
 * Camera and storage answer for adding a screenshot: with both held (state 2 or 4) the
 * camera/album dialog opens, otherwise a toast says the permission is needed.
 */
public class PermissionCallback implements PermissionChecker.PermissionListener {
    public final FeedBackActivity activity;

    public PermissionCallback(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsResult(Map<String, DynamicPermissionEntity> map) {
        for (DynamicPermissionEntity entity : map.values()) {
            if (!(entity.permissionState == 2 || entity.permissionState == 4)) {
                Toast.makeText(activity, R.string.open_camera_permission, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        FeedBackActivity.showImageSourceDialog(activity);
    }
}
