package app.main;

import android.view.View;

import app.net.packet.GameUtils;

import com.calnelor.zennorio.main.MainActivity;

/**
 * "Agree" on the privacy dialog: stores agree_privacy so the dialog is not shown again.
 */
public class AgreePrivacyListener implements View.OnClickListener {
    public final MainActivity activity;

    public AgreePrivacyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GameUtils.savePrefBoolean(activity, "agree_privacy", true);
    }
}
