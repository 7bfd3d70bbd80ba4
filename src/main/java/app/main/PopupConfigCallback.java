package app.main;

import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.http.model.XiaoWuYunADModel;
import com.calnelor.zennorio.main.MainActivity;

/**
 * Popup ad config (avtip/detail): fills MainActivity's ad fields, the countdown seconds, the
 * image URL and the click URL that AdDialog takes.
 * The ad is on when its "disable" flag is 0.
 */
public class PopupConfigCallback extends BaseCallback<XiaoWuYunADModel> {
    public final MainActivity activity;

    public PopupConfigCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(XiaoWuYunADModel response) {
        XiaoWuYunADModel.XiaoWuYunADBean bean = response.data;
        if (bean == null) {
            return;
        }
        activity.popupEnabled = bean.adSwitch == 0;
        activity.popupStartTime = bean.startTime;
        activity.popupEndTime = bean.endTime;
        activity.adSeconds = bean.adDuration;
        activity.adImageUrl = bean.adPicUrl;
        activity.adClickUrl = bean.gotoUrl;
        activity.popupIntervalSeconds = bean.adCdTime;
    }

    @Override
    public void onError(ApiError error) {

    }
}
