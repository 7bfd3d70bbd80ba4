/*
 * Shows the About screen with a version label, a back button that finishes the activity, and two
 * rows that open web pages in BaseWebViewActivity. The activity is the click listener for all
 * three views, and onClick picks the action by view id.
 */
package com.calnelor.zennorio.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.DeviceUtil;

import com.calnelor.zennorio.BaseActivity;
import com.calnelor.zennorio.BaseWebViewActivity;
import com.calnelor.zennorio.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtil.setStatusBarStyle(this, true, R.color.c_ffffff);
        setContentView(R.layout.activity_about);

        findViewById(R.id.id_back).setOnClickListener(this);
        findViewById(R.id.id_app_privacy).setOnClickListener(this);
        findViewById(R.id.id_user_deal).setOnClickListener(this);
        TextView textView = findViewById(R.id.id_current_version);
        textView.setText("1.6.1");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                finish();
                break;

            case R.id.id_app_privacy:
                // Both pages share one base address and differ only in the route appended after
                // it. Each page title comes from string resources.
                BaseWebViewActivity.start(this, getString(R.string.app_privacy_title), "https://www.h5host.example/app/index.html#/" + "policy");
                break;

            case R.id.id_user_deal:
                BaseWebViewActivity.start(this, getString(R.string.user_deal_title), "https://www.h5host.example/app/index.html#/" + "userpolicy");
                break;

            default:
                break;
        }
    }
}
