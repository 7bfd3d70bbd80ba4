package app.login.wxcallback;

import android.widget.Toast;

import app.event.ChannelEvent;
import app.model.response.ApiResponse;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.wxapi.WXEntryActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Reports the result of binding WeChat to the logged-in account back to WXEntryActivity, showing a
 * toast on both success and error.
 */
public class WechatBindCallback extends BaseCallback<ApiResponse> {

    public final WXEntryActivity activity;

    public WechatBindCallback(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // The toast shows response.mErrorMsg as returned, whatever mCode holds.
        Toast.makeText(activity, response.mErrorMsg, Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new ChannelEvent(ChannelEvent.LoginChannel.WECHAT));
    }

    @Override
    public void onError(ApiError error) {
        Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show();
    }
}
