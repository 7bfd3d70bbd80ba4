package com.obvivex.analyticssdk.core;

import android.content.Context;
import android.util.Log;

import java.util.TimerTask;

/**
 * 延迟2s后初始化SDK
 */
public class DelayedInitTask extends TimerTask {

    private final SdkEntry sdk;

    private final Context context;

    public DelayedInitTask(SdkEntry sdk, Context context) {
        this.sdk = sdk;
        this.context = context;
    }

    @Override
    public void run() {
        // This is the timer's only task, so cancelling it here lets the timer thread end.
        sdk.initTimer.cancel();
        synchronized (sdk) {
            // 如果已经初始化，不重复初始化
            if (sdk.isOaidDone()) {
                return;
            }
            // Shares oaidDone with OaidInitCallback. Setting it here makes a later OAID callback skip
            // onInit. Runs on the Timer thread.
            sdk.setOaidDone(true);
        }
        if (DebugMode.isEnabled()) {
            Log.e("BaseSdkEntry", "initial after delay time");
        }
        sdk.onInit(context);
    }

}
