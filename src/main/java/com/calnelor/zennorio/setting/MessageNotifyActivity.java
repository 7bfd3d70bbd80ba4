/*
 * Shows the message-notification settings page, with a title and a back button that finishes the
 * activity. createPresenter gives BaseMvpActivity a NotifyPresenter. The activity is its own click
 * listener and chooses the action by view id.
 */
package com.calnelor.zennorio.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.mvp.MvpPresenter;
import app.cloud.core.setting.NotifyPresenter;
import app.util.DeviceUtil;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.mvp.BaseMvpActivity;

public class MessageNotifyActivity extends BaseMvpActivity implements View.OnClickListener {

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return new NotifyPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtil.setStatusBarStyle(this, true, R.color.c_ffffff);
        setContentView(R.layout.activity_message_notify);
        TextView textView = findViewById(R.id.id_page_text);
        textView.setText(R.string.message_notify);

        findViewById(R.id.id_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                finish();
                break;

            default:
                break;
        }
    }
}
