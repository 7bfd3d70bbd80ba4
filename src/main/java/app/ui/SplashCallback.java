package app.ui;

import app.permission.DynamicPermissionEntity;
import app.permission.PermissionChecker;

import com.calnelor.zennorio.SplashActivity;

import java.util.Map;

public class SplashCallback implements PermissionChecker.PermissionListener {

    public final SplashActivity activity;

    public SplashCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsResult(Map<String, DynamicPermissionEntity> map) {
        // The permission map is not read; any result goes on to the main screen.
        SplashActivity.openMainScreen(this.activity);
    }
}
