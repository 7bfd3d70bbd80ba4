/*
 * Sends the getFirstOpenDay request through the app API. On success, the pending heartbeatTime
 * value is persisted under the "heartbeat_time" preference; on error, that value is cleared
 * instead.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

import app.net.api.ApiClient;
import app.net.api.ApiError;
import app.net.api.BaseCallback;
import app.model.response.ApiResponse;
import app.net.packet.GameUtils;

import com.calnelor.zennorio.application.ZennoRioApplication;

import common.text.StrBuilder;

public class OpenAppReporter {
    public static String heartbeatTime = "";

    public static void sendOpenAppInfo() {
        ApiClient.InstanceHolder.INSTANCE.getAppApi().getFirstOpenDay()
                .enqueue(new BaseCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        Log.e("SendOpenAPPInfoUtil", StrBuilder.of("sendOpenInfo success:").append(response.mCode).append(";").append(response.mErrorMsg).toString());
                        // An empty heartbeatTime is not saved, so after an error has cleared it,
                        // the stored preference keeps its earlier value.
                        if (!TextUtils.isEmpty(heartbeatTime)) {
                            GameUtils.savePrefString(ZennoRioApplication.instance,"heartbeat_time",heartbeatTime);
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        Log.e("SendOpenAPPInfoUtil", StrBuilder.of("sendOpenInfo error:").append(error.message).toString());
                        heartbeatTime = "";
                    }
                });
    }


    /**
     * Parses the text after the last hyphen: "a-12-34" gives 34, and no hyphen gives 0. Trailing
     * empty parts are dropped by split, so "abc-" parses "abc" and throws NumberFormatException.
     */
    public static int parseTrailingInt(String input) {
        if (input.contains("-")) {
            String[] parts = input.split("-");
            return Integer.parseInt(parts[parts.length - 1]);
        }
        return 0;
    }
}
