package app.main;

import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.http.model.CheckVersionModel;
import com.calnelor.zennorio.main.MainActivity;

/**
 * Version check result: hands the update info to MainActivity.showUpdateDialog, which decides
 * from its type whether a dialog is shown. Errors are ignored.
 */
public class CheckVersionCallback extends BaseCallback<CheckVersionModel> {
    public final MainActivity activity;

    public CheckVersionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CheckVersionModel response) {
        if (response.data != null && !activity.isFinishing()) {
            MainActivity.showUpdateDialog(activity, response.data);
        }
    }

    @Override
    public void onError(ApiError error) {

    }
}
