package com.calnelor.zennorio;

import android.app.ProgressDialog;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.permission.PermissionChecker;

/**
 * Activity base of the app: a loading dialog, and runtime-permission results handed to
 * PermissionChecker.
 */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog loadingDialog;

    /**
     * Shows the loading dialog with message, or updates the message when it is already showing.
     */
    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionChecker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
