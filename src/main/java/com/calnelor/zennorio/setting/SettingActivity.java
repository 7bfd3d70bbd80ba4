/*
 * Drives the main settings screen: it shows the stored phone, version and cache size, routes taps
 * on each row, and keeps the logout button and real-name cert label in step with login state.
 * refreshLoginState and updateCertState cache loggedIn and certified from GameUtils and the
 * cloud_game_pref preferences. onClick reads these flags to choose between the real screen and
 * LoginActivity. LoginStateEvents and CertSuccessEvents from the EventBus rerun those refreshes on
 * the main thread while the activity exists.
 */
package com.calnelor.zennorio.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.event.LoginStateEvent;
import app.event.CertSuccessEvent;
import app.ui.mvp.MvpPresenter;
import app.cloud.core.setting.ClearCacheListener;
import app.cloud.core.setting.LogoutListener;
import app.cloud.core.setting.SettingPresenter;
import app.net.packet.GameUtils;
import app.storage.StorageUtils;
import app.util.DeviceUtil;
import app.util.DialogUtil;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.login.LoginActivity;
import com.calnelor.zennorio.login.RealCertActivity;
import com.calnelor.zennorio.mvp.BaseMvpActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseMvpActivity implements View.OnClickListener {

    /**
     * Both flags are only as fresh as the last refreshLoginState or updateCertState call.
     * certified is not reread while the user is logged out.
     */
    public boolean loggedIn;
    public boolean certified;
    public TextView nameCertText;
    public TextView cacheText;

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return new SettingPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtil.setStatusBarStyle(this, true, R.color.c_ffffff);
        setContentView(R.layout.activity_setting);
        EventBus.getDefault().register(this);

        TextView phoneText = findViewById(R.id.id_phone);
        SharedPreferences preferences = getSharedPreferences("cloud_game_pref", Context.MODE_PRIVATE);
        String phone = preferences.getString("user_phone", "");
        phoneText.setText(phone);

        TextView textView = findViewById(R.id.id_page_text);
        textView.setText(R.string.setting);

        findViewById(R.id.id_back).setOnClickListener(this);
        findViewById(R.id.id_account_layout).setOnClickListener(this);
        findViewById(R.id.id_message_layout).setOnClickListener(this);
        findViewById(R.id.id_name_cert_layout).setOnClickListener(this);
        findViewById(R.id.id_about_layout).setOnClickListener(this);

        TextView versionText = findViewById(R.id.id_version);
        versionText.setText("1.6.1");
        // nameCertText must be found before refreshLoginState runs at the end of onCreate, because
        // updateCertState writes to it.
        nameCertText = findViewById(R.id.id_name_cert);

        cacheText = findViewById(R.id.id_cache_text);
        // The label is filled once in onCreate; for example, a result of 12 from getCacheSize
        // shows as 12M.
        cacheText.setText(StorageUtils.getCacheSize() + "M");

        findViewById(R.id.id_clear_layout).setOnClickListener(this);

        refreshLoginState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                finish();
                break;

            case R.id.id_account_layout:
                if (loggedIn) {
                    AuthAccountActivity.start(this);
                } else {
                    LoginActivity.start(this);
                }
                break;

            case R.id.id_message_layout:
                startActivity(new Intent(this, MessageNotifyActivity.class));
                break;

            case R.id.id_name_cert_layout:
                if (loggedIn) {
                    // Passes the certified flag as set by the last updateCertState.
                    RealCertActivity.start(this, certified);
                } else {
                    LoginActivity.start(this);
                }
                break;

            case R.id.id_about_layout:
                startActivity(new Intent(this, AboutActivity.class));
                break;

            case R.id.id_clear_layout:
                // Clearing is handed to ClearCacheListener, which is built with this activity.
                Dialog dialog = DialogUtil.showConfirmBackDialog(this, getString(R.string.clear_cache_text),
                        getString(R.string.confirm), getString(R.string.cancel), null, new ClearCacheListener(this), null);
                dialog.show();
                break;

            // Reachable only while logged in, because refreshLoginState attaches this listener
            // just then and hides the view otherwise.
            case R.id.id_logout:
                Dialog logoutDialog = DialogUtil.showConfirmBackDialog(this, getString(R.string.confirm_logout),
                        getString(R.string.confirm), getString(R.string.cancel), null, new LogoutListener(this), null);
                logoutDialog.show();
                break;

            default:
                break;
        }
    }

    /**
     * When logged out, the logout view is hidden and the cert label is left as it was. When logged
     * in, the listener is set again, replacing the previous one, and the cert state is reread.
     */
    public final void refreshLoginState() {
        loggedIn = GameUtils.isLoggedIn(this);
        TextView textView = findViewById(R.id.id_logout);
        if (!loggedIn) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(this);
            updateCertState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginStateEvent event) {
        refreshLoginState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCertSuccess(CertSuccessEvent event) {
        // A CertSuccessEvent makes this screen re-read the stored cert flag.
        updateCertState();
    }

    public final void updateCertState() {
        SharedPreferences preferences = getSharedPreferences("cloud_game_pref", Context.MODE_PRIVATE);
        // A missing user_cert entry reads as not certified.
        certified = preferences.getBoolean("user_cert", false);
        if (certified) {
            nameCertText.setText(R.string.already_cert);
            nameCertText.setTextColor(getResources().getColor(R.color.c_50AFA8));
        } else {
            nameCertText.setText(R.string.no_cert);
            nameCertText.setTextColor(getResources().getColor(R.color.c_989898));
        }
    }
}
