/*
 * Hosts the app's main screen, a three-page pager switched only by the bottom tab texts, and runs
 * the startup work in onCreate. That work registers a shared network callback and starts the web
 * socket service. It also sends the version check, maintenance status and popup config requests
 * asynchronously, logs a client start analytics event and, until consent is stored, shows a
 * blocking privacy dialog. Each tab click runs showPopupIfNeeded, which shows an AdDialog only
 * inside the popup time window and only after a minimum gap since the last dismissal. The static
 * update helpers take the activity explicitly: one builds the update dialog and the other starts
 * the file download.
 */
package com.calnelor.zennorio.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.helper.MainHelper;
import app.net.api.DownloadCallback;
import app.net.api.ApiClient;
import app.main.AgreePrivacyListener;
import app.main.CheckVersionCallback;
import app.main.PopupConfigCallback;
import app.main.PrivacySpan;
import app.main.UpdateClickListener;
import app.main.UpdateCloseClickListener;
import app.main.UpdateDownloadListener;
import app.main.UserAgreementSpan;
import app.net.packet.GameUtils;
import app.ui.overlay.AdDialog;
import app.util.DeviceUtil;
import app.util.DialogUtil;
import app.util.NetworkMonitor;

import com.obvivex.analyticssdk.AnalyticsEvent;
import com.calnelor.zennorio.BaseActivity;
import com.calnelor.zennorio.BaseFragment;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.gameplay.ConfigPCController;
import com.calnelor.zennorio.http.model.CheckVersionModel;
import com.calnelor.zennorio.main.info.InfoFragment;
import com.calnelor.zennorio.main.my.MyFragment;
import com.calnelor.zennorio.service.WebSocketService;
import com.calnelor.zennorio.widget.ScrollViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    public TextView mainTab, infoTab, myTab;
    public ScrollViewPager viewPager;
    public final List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Popup settings start disabled, so showPopupIfNeeded does nothing until popupEnabled is set
     * true; popupStartTime and popupEndTime are compared against seconds since the epoch,
     * inclusive at both ends.
     */
    public boolean popupEnabled = false;
    public int popupStartTime;
    public int popupEndTime;
    /**
     * Passed to the AdDialog constructor together with the image and click URLs when the dialog is
     * first built.
     */
    public int adSeconds = 6;
    public String adImageUrl;
    public String adClickUrl;
    public AdDialog popupDialog;
    public int popupIntervalSeconds = 10; // 设置弹窗弹出间隔时间（以秒为单位）
    /**
     * Zero means no popup has been dismissed yet, so the first check inside the time window passes
     * the interval test.
     */
    public long lastPopupTime = 0; // 记录上次弹窗弹出的时间

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mainTab = findViewById(R.id.main_tab);
        mainTab.setOnClickListener(this);
        infoTab = findViewById(R.id.info_tab);
        infoTab.setOnClickListener(this);
        myTab = findViewById(R.id.my_tab);
        myTab.setOnClickListener(this);

        viewPager = findViewById(R.id.view_pager);
        // Swiping is off, so pages change only through onClick; a limit of 2 keeps both other
        // pages alive from any of the three positions, so all three pages stay retained while
        // switching.
        viewPager.setCanScroll(false);
        viewPager.setOffscreenPageLimit(2);
        ConfigPCController.ViewPagerAdapter adapter;
        // The order fixes the page indices used by onClick and onPageSelected: 0 is main, 1 is
        // info and 2 is my.
        fragments.add(new MainPCFragment());
        InfoFragment infoFragment = new InfoFragment();
        infoFragment.setArguments(new Bundle());
        fragments.add(infoFragment);
        MyFragment myFragment = new MyFragment();
        myFragment.setArguments(new Bundle());
        fragments.add(myFragment);
        adapter = new ConfigPCController.ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 gets a c_f0f0f0 status bar and every other page a white one; this also
                // runs when onClick changes the page through setCurrentItem.
                switch (position) {
                    case 0:
                        DeviceUtil.setStatusBarStyle(MainActivity.this, true, R.color.c_f0f0f0);
                        break;
                    default:
                        DeviceUtil.setStatusBarStyle(MainActivity.this, true, R.color.c_ffffff);
                        break;
                }
            }
        });

        //监听网络变化
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivityManager) {
            NetworkRequest networkRequest = new NetworkRequest.Builder()
                    .build();
            // An empty NetworkRequest matches any network; the shared NetworkMonitor.INSTANCE
            // callback receives the changes until onDestroy unregisters it.
            connectivityManager.requestNetwork(networkRequest, NetworkMonitor.INSTANCE);
        }

        WebSocketService.startWebSocketService();

        MainHelper.instance = new MainHelper(this);

        // Asynchronous version check; CheckVersionCallback is given this activity for handling the
        // response.
        ApiClient.InstanceHolder.INSTANCE.getAppApi().checkVersion(10).enqueue(new CheckVersionCallback(this));

        GameUtils.checkMaintainStatus(null);

        // The session id is merged into the custom fields under the key de, alongside start time,
        // OS type and version, app version, device id and model, before the event is sent.
        HashMap<String, String> bindValues = new HashMap<>();
        bindValues.put("de", DeviceUtil.getSessionId());
        AnalyticsEvent.CustomInfo mCustomInfo = new AnalyticsEvent.CustomInfo();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        mCustomInfo.custom.put("start_time", formatter.format(new Date()));
        mCustomInfo.custom.put("os_type", "1");
        mCustomInfo.custom.put("app_version", "1.6.1");
        mCustomInfo.custom.put("device_id", DeviceUtil.getDeviceId());
        mCustomInfo.custom.put("os_version", Build.VERSION.RELEASE);
        mCustomInfo.custom.put("device_model", Build.MODEL);
        if (bindValues.size() > 0) {
            mCustomInfo.custom.putAll(bindValues);
        }

        AnalyticsEvent.setCustomEvent(this, "904", "client start", mCustomInfo, null);

        // agree_privacy defaults to false, so the consent dialog shows on every launch until true
        // is stored under that key in cloud_game_pref.
        SharedPreferences cachePreferences = getSharedPreferences("cloud_game_pref", Context.MODE_PRIVATE);
        boolean isAgree = cachePreferences.getBoolean("agree_privacy", false);
        if (!isAgree) {
            SpannableString titleString = new SpannableString(getString(R.string.deal_and_privacy));
            SpannableString msgString = new SpannableString(getString(R.string.deal_and_privacy_tip));
            UserAgreementSpan userAgreementSpan = new UserAgreementSpan(this);
            PrivacySpan privacySpan = new PrivacySpan(this);
            // The offsets are fixed character positions in the deal_and_privacy_tip text, so any
            // change to that string in any locale must keep the two linked phrases at these
            // ranges; EXCLUSIVE_EXCLUSIVE keeps text typed at the edges out of the links.
            msgString.setSpan(userAgreementSpan, 26, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msgString.setSpan(privacySpan, 33, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            AlertDialog dialog = DialogUtil.showConfirmCertDialog(this, titleString, getString(R.string.agree_go_on)
                    , getString(R.string.just_look), msgString, new AgreePrivacyListener(this), null);
            // Neither an outside touch nor the back key closes it, so the user has to pick one of
            // the two buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
        // The popup config arrives asynchronously; until the popup fields are set,
        // showPopupIfNeeded keeps returning early because popupEnabled starts false.
        ApiClient.InstanceHolder.INSTANCE.getAppApi().getAvTip().enqueue(new PopupConfigCallback(this));

    }

    // 添加检测弹窗时间方法
    public final void showPopupIfNeeded() {
        // Seconds since the epoch, the unit of the popup window, interval and lastPopupTime
        // fields.
        long currentTime = System.currentTimeMillis() / 1000L;

        // 如果弹窗没有启用或当前时间未到弹窗开始时间或已超过结束时间，则不显示弹窗
        if (!popupEnabled || currentTime < popupStartTime || currentTime > popupEndTime) {
            return;
        }

        // 检查当前时间与上次弹窗弹出时间的间隔是否足够，如果足够则显示弹窗
        if (currentTime - lastPopupTime >= popupIntervalSeconds) {
            // The dialog is built once and reused, so later changes to adSeconds, adImageUrl or
            // adClickUrl do not reach an existing dialog.
            if (popupDialog == null) {
                popupDialog = new AdDialog(this, adSeconds, adImageUrl, adClickUrl);
            }
            // With the default 10-second interval, a dismissal at second 1000 blocks a tab click
            // at 1005 and allows one at 1010; the dismiss listener is set again on each show,
            // replacing the previous one.
            popupDialog.show();
            // 监听弹窗关闭事件，在弹窗关闭时记录当前时间
            popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 记录弹窗关闭的时间
                    lastPopupTime = System.currentTimeMillis() / 1000L;
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared callback may be registered only once, so a later MainActivity can register
        // it again.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivityManager) {
            connectivityManager.unregisterNetworkCallback(NetworkMonitor.INSTANCE);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the home screen is launched, so pressing back
        // from here sends the user to the launcher.
        super.onBackPressed();
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(homeIntent);

    }

    public static void showUpdateDialog(final MainActivity context, final CheckVersionModel.CheckVersionBean bean) {
        // 0不更新，1强制更新
        if (bean.type == 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogRootView = LayoutInflater.from(context).inflate(R.layout.dialog_update_version, null);
        final AlertDialog updateDialog = builder.create();
        updateDialog.setView(dialogRootView);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(false);
        // 赋值
        TextView versionName = dialogRootView.findViewById(R.id.version_name);
        versionName.setText(bean.versionName);
        TextView versionContent = dialogRootView.findViewById(R.id.version_content);
        // 滚动
        versionContent.setMovementMethod(new ScrollingMovementMethod());
        versionContent.setText(bean.versionContent);

        TextView progressText = dialogRootView.findViewById(R.id.version_progress_value);
        ProgressBar progressBar = dialogRootView.findViewById(R.id.version_progressbar);
        ImageView closeImage = dialogRootView.findViewById(R.id.version_close);
        // For a forced update the close icon is hidden, and the dialog already ignores outside
        // touches and back, so it can only be left through the update button; any other non-zero
        // type keeps the close button.
        if (bean.type == 1) {
            closeImage.setVisibility(View.GONE);
        }
        closeImage.setOnClickListener(new UpdateCloseClickListener(context, updateDialog));

        View updateView = dialogRootView.findViewById(R.id.version_update);
        // The update listener receives the progress text, progress bar, close icon, dialog and
        // bean that it needs when the user starts the update.
        updateView.setOnClickListener(new UpdateClickListener(context, progressText, progressBar, closeImage, updateDialog, bean));

        updateDialog.show();
        // The window is adjusted after show(), once it exists: 243dp converted to pixels wide,
        // wrapping height, centred, with no decor padding and a transparent background in place of
        // the default frame.
        Window dialogWindow = updateDialog.getWindow();
        if (null != dialogWindow) {
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = DeviceUtil.dpToPx(context, 243f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public static void downloadUpdate(MainActivity context, AlertDialog dialog, final String url, final TextView progressText,
                                        final ProgressBar bar) {
        UpdateDownloadListener downloadCallback = new UpdateDownloadListener(context, dialog, progressText, bar);
        // A null or empty URL reports failure to the listener at once and sends no request.
        if (TextUtils.isEmpty(url)) {
            downloadCallback.onDownloadFailed();
            return;
        }
        // DownloadCallback is given the listener and the URL for the enqueued download.
        ApiClient.InstanceHolder.INSTANCE.getAppApi().downloadFile(url).enqueue(new DownloadCallback(downloadCallback, url));
    }

    @Override
    public void onClick(View v) {
        // 设置文字为 #989898 颜色
        mainTab.setTextColor(getResources().getColor(R.color.c_989898));
        infoTab.setTextColor(getResources().getColor(R.color.c_989898));
        myTab.setTextColor(getResources().getColor(R.color.c_989898));

        // 设置图标为未选中状态
        mainTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.main_tab_normal, 0, 0);
        infoTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.info_tab_normal, 0, 0);
        myTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.my_tab_normal, 0, 0);

        // All three tabs were reset to grey text and normal icons above, so only the clicked tab
        // ends up highlighted; each case runs the popup check, then jumps without animation to its
        // page, and an unknown id leaves every tab unselected.
        switch (v.getId()) {
            case R.id.main_tab:
                showPopupIfNeeded();
                viewPager.setCurrentItem(0, false);
                mainTab.setTextColor(getResources().getColor(R.color.c_50AFA8));
                mainTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.main_tab_select, 0, 0);
                break;
            case R.id.info_tab:
                showPopupIfNeeded();
                viewPager.setCurrentItem(1, false);
                infoTab.setTextColor(getResources().getColor(R.color.c_50AFA8));
                infoTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.info_tab_select, 0, 0);
                break;
            case R.id.my_tab:
                showPopupIfNeeded();
                viewPager.setCurrentItem(2, false);
                myTab.setTextColor(getResources().getColor(R.color.c_50AFA8));
                myTab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.my_tab_select, 0, 0);
                break;
        }

    }

}
