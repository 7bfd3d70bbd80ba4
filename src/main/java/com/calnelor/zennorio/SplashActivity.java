package com.calnelor.zennorio;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import app.permission.PermissionChecker;
import app.ui.SplashCallback;

import com.calnelor.zennorio.main.MainActivity;

/**
 * Launcher screen: asks for the runtime permissions, then opens the main screen whatever the
 * answer.
 */
public class SplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new PermissionChecker(this).requestPermissions(new SplashCallback(this), Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Called by SplashCallback once the permissions are answered: goes on to MainActivity.
     */
    public static void openMainScreen(SplashActivity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
