package app.cloud.core.setting;

import android.view.View;

import app.storage.StorageUtils;

import com.calnelor.zennorio.setting.SettingActivity;

/**
 * Confirm button of the clear-cache dialog: empties the cache directory and shows the new size.
 */
public class ClearCacheListener implements View.OnClickListener {
    public final SettingActivity settingActivity;

    public ClearCacheListener(SettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public void onClick(View view) {
        StorageUtils.clearCache();
        settingActivity.cacheText.setText(StorageUtils.getCacheSize() + "M");
    }
}
