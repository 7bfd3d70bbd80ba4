package com.calnelor.zennorio.main.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.info.InfoDetailBackKeyListener;
import app.info.InfoJsBridgeHandler;
import app.info.IspCallback;
import app.info.PcListCallback;
import app.net.api.ApiClient;
import app.ui.ObjectCopier;
import app.zennorio.gamequeue.GameQueueManager;

import com.calnelor.zennorio.BaseActivity;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.bean.GameBean;
import com.calnelor.zennorio.http.bean.PCBean;

import java.util.List;

import web.bridge.JsCallHandler;

/**
 * News page in a WebView. The page may call "openComputer" through the bridge object "JsBridge";
 * that looks up the network type, loads and pings the PCs and queues the nearest one.
 */
public class InfoDetailActivity extends BaseActivity {

    public WebView webView;
    public int ispType;
    public List<PCBean> pcList;
    /**
     * PCs by ping: below level 1, below level 2, slower, and without a ping.
     */
    public List<PCBean> firstPcGroup;
    public List<PCBean> secondPcGroup;
    public List<PCBean> thirdPcGroup;
    public List<PCBean> fourthPcGroup;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, InfoDetailActivity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_detail);
        findViewById(R.id.id_back).setOnClickListener(v -> finish());
        webView = findViewById(R.id.id_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setOnKeyListener(new InfoDetailBackKeyListener(this));
        final JsCallHandler handler = new InfoJsBridgeHandler(this);
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void callHandler(final String data) {
                // No call of this page answers, so no response callback is given.
                runOnUiThread(() -> handler.onJsCall(data, null));
            }
        }, "JsBridge");
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * Looks up the network type first; IspCallback then requests the PC list.
     */
    public static void openComputer(InfoDetailActivity activity) {
        activity.showLoading(activity.getString(R.string.please_wait));
        ApiClient.InstanceHolder.INSTANCE.getAuthApi().getIspInfo().enqueue(new IspCallback(activity));
    }

    public static void requestPcList(InfoDetailActivity activity) {
        ApiClient.InstanceHolder.INSTANCE.getAppApi().getPcPool(1, activity.ispType).enqueue(new PcListCallback(activity));
    }

    /**
     * Sorts the pinged PCs into the four groups and queues the first PC of the best non-empty
     * group. An empty list waits for the repeated request of PcListCallback.
     */
    public void onPingFinished(List<PCBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (PCBean bean : list) {
            if (bean.getMinPingTime() == null) {
                fourthPcGroup.add(bean);
            } else if (bean.getMinPingTime().compareTo(ObjectCopier.INSTANCE.getPingByLevel(1)) < 0) {
                firstPcGroup.add(bean);
            } else if (bean.getMinPingTime().compareTo(ObjectCopier.INSTANCE.getPingByLevel(2)) < 0) {
                secondPcGroup.add(bean);
            } else {
                thirdPcGroup.add(bean);
            }
        }
        dismissLoading();
        PCBean pc;
        if (!firstPcGroup.isEmpty()) {
            pc = firstPcGroup.get(0);
        } else if (!secondPcGroup.isEmpty()) {
            pc = secondPcGroup.get(0);
        } else if (!thirdPcGroup.isEmpty()) {
            pc = thirdPcGroup.get(0);
        } else {
            pc = fourthPcGroup.get(0);
        }
        GameBean gameBean = new GameBean();
        gameBean.gameID = 0;
        gameBean.poolId = pc.getPoolId();
        GameQueueManager.instance.enterGame(this, gameBean);
    }

    @Override
    public void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
