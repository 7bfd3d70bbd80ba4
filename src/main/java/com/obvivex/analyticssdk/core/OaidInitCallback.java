package com.obvivex.analyticssdk.core;

import android.content.Context;
import android.util.Log;

import com.obvivex.analyticssdk.InitCallback;

/**
 * 监听Oaid获取后初始化SDK
 */
public class OaidInitCallback implements InitCallback {

    private final SdkEntry sdk;

    private final Context context;

    public OaidInitCallback(SdkEntry sdk, Context context) {
        this.sdk = sdk;
        this.context = context;
    }

    @Override
    public void onOaidReceived() {
        // The check and the set are one step under the sdk's lock, which DelayedInitTask takes too.
        synchronized (sdk) {
            // 如果已经初始化，不重复初始化
            if (sdk.isOaidDone()) {
                return;
            }
            // The flag is set before onInit so DelayedInitTask, which checks the same flag, skips its
            // own call.
            sdk.setOaidDone(true);
        }
        if (DebugMode.isEnabled()) {
            Log.e("BaseSdkEntry", "initial after oaid callback");
        }
        sdk.onInit(context);
    }

}
