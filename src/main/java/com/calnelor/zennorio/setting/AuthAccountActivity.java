/*
 * Shows which third-party accounts are bound to the signed-in user and starts binding for the ones
 * that are not. onCreate fills in the phone number from the cloud_game_pref preferences and
 * requests the bind list, wrapping the AuthPresenter in a BindingCallback. onBindingLoaded and
 * onBindingError then set the wechatBound and qqBound flags and redraw both rows. ChannelEvents
 * from the EventBus can later mark a channel bound. Taps on an unbound row start the WeChat or QQ
 * authorization, and the QQ result is routed back through onActivityResult.
 */
package com.calnelor.zennorio.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.event.ChannelEvent;
import app.cloud.core.login.thirdparty.QqAuthHelper;
import app.ui.mvp.MvpPresenter;
import app.net.api.ApiClient;
import app.net.api.ApiError;
import app.cloud.core.setting.AuthPresenter;
import app.cloud.core.setting.BindingCallback;
import app.cloud.core.setting.BindingView;
import common.game.app.login.qq.QqLogin;
import common.social.qq.QqAuth;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.model.BindingModel;
import com.calnelor.zennorio.mvp.BaseMvpActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class AuthAccountActivity extends BaseMvpActivity implements BindingView, View.OnClickListener {
    /**
     * Besides driving the row display, these flags gate onClick: a tap on a bound row does
     * nothing.
     */
    public boolean wechatBound = false;
    public TextView wechatAccountView;
    public TextView wechatAuthView;
    public TextView qqAccountView;
    public TextView qqAuthView;
    public boolean qqBound = false;
    /**
     * Created on the first QQ tap and reused afterwards, so onActivityResult passes that same
     * helper to QqAuth.handleActivityResult.
     */
    public QqAuthHelper qqAuthHelper;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AuthAccountActivity.class));
    }

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return new AuthPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_account);
        // Registered here and unregistered in onDestroy, so ChannelEvents are only received while
        // the screen exists.
        EventBus.getDefault().register(this);

        findViewById(R.id.id_back).setOnClickListener(this);
        TextView textView = findViewById(R.id.id_page_text);
        textView.setText(R.string.account_auth);

        TextView phoneView = findViewById(R.id.id_phone);
        SharedPreferences preferences = getSharedPreferences("cloud_game_pref", Context.MODE_PRIVATE);
        String phone = preferences.getString("user_phone", "");
        // An empty string is shown when no phone is stored.
        phoneView.setText(phone);

        wechatAccountView = findViewById(R.id.id_wechat_account);
        wechatAuthView = findViewById(R.id.id_wechat_auth);
        qqAccountView = findViewById(R.id.id_qq_account);
        qqAuthView = findViewById(R.id.id_qq_auth);
        // request the third-party accounts bound to this user
        AuthPresenter authPresenter = (AuthPresenter) presenter;
        // enqueue runs the request asynchronously. Until a result arrives, the account rows keep
        // their layout defaults.
        ApiClient.InstanceHolder.INSTANCE.getAuthApi().getBindList().enqueue(new BindingCallback(authPresenter));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChannelEvent event) {
        switch (event.channel) {
            // Other channels are ignored, and an event only ever marks a channel bound, never
            // unbound.
            case WECHAT:
                wechatBound = true;
                updateWechatView(wechatBound);
                break;
            case QQ:
                qqBound = true;
                updateQqView(qqBound);
                break;
        }
    }

    @Override
    public void onBindingLoaded(BindingModel bindingModel) {
        List<BindingModel.BindingBean> bindingBeanList = bindingModel.mData.bindingBeanList;
        if (bindingBeanList != null && bindingBeanList.size() > 0) {
            for (int index = 0; index < bindingBeanList.size(); index++) {
                if (bindingBeanList.get(index).getBindType() == BindingModel.WECHAT) {
                    wechatBound = true;
                }
                if (bindingBeanList.get(index).getBindType() == BindingModel.QQ) {
                    qqBound = true;
                }
            }
        } else {
            wechatBound = false;
            qqBound = false;
        }

        updateWechatView(wechatBound);
        updateQqView(qqBound);
    }

    /**
     * The click listener is attached only in the unbound branch and is never removed. Once the row
     * turns bound, its taps still reach onClick, where the wechatBound check ignores them.
     */
    public final void updateWechatView(boolean bound) {
        if (bound) {
            wechatAccountView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_wechat_auth, 0, 0, 0);
            wechatAccountView.setText("WeChat");
            wechatAccountView.setTextColor(getResources().getColor(R.color.c_50AFA8));
            wechatAuthView.setTextColor(getResources().getColor(R.color.c_50AFA8));
            wechatAuthView.setText(R.string.already_binding);
            wechatAuthView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            wechatAccountView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_wechat_no_auth, 0, 0, 0);
            wechatAccountView.setText(R.string.no_binding);
            wechatAccountView.setTextColor(getResources().getColor(R.color.c_989898));
            wechatAuthView.setTextColor(getResources().getColor(R.color.c_989898));
            wechatAuthView.setText(R.string.go_binding);
            wechatAuthView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_my_arrow, 0);
            wechatAuthView.setOnClickListener(this);
        }
    }

    /**
     * Mirrors updateWechatView for the QQ row, with the same listener rule; here qqBound gates the
     * taps.
     */
    public final void updateQqView(boolean bound) {
        if (bound) {
            qqAccountView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_qq_auth, 0, 0, 0);
            qqAccountView.setText("QQ");
            qqAccountView.setTextColor(getResources().getColor(R.color.c_50AFA8));
            qqAuthView.setTextColor(getResources().getColor(R.color.c_50AFA8));
            qqAuthView.setText(R.string.already_binding);
            qqAuthView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            qqAccountView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_qq_no_auth, 0, 0, 0);
            qqAccountView.setText(R.string.no_binding);
            qqAccountView.setTextColor(getResources().getColor(R.color.c_989898));
            qqAuthView.setTextColor(getResources().getColor(R.color.c_989898));
            qqAuthView.setText(R.string.go_binding);
            qqAuthView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_my_arrow, 0);
            qqAuthView.setOnClickListener(this);
        }
    }

    @Override
    public void onBindingError(ApiError apiError) {
        wechatBound = false;
        updateWechatView(wechatBound);
        qqBound = false;
        updateQqView(qqBound);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the Tencent login request code goes to the QQ handler. Every result, that one
        // included, still reaches super.
        if (requestCode == Tencent.REQUEST_LOGIN) {
            QqAuth.handleActivityResult(requestCode, resultCode, data, qqAuthHelper);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                finish();
                break;

            case R.id.id_wechat_auth:
                // Returning here instead of breaking has the same effect, since nothing follows
                // the switch.
                if (wechatBound) {
                    return;
                }
                // 微信授权
                IWXAPI iwxapi;
                iwxapi = WXAPIFactory.createWXAPI(this,null);
                //将应用的appid注册到微信
                iwxapi.registerApp("YOUR_WECHAT_APP_ID");

                final SendAuth.Req req = new SendAuth.Req();
                //应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
                req.scope = "snsapi_userinfo";
                //用于保持请求和回调的状态，授权请求后原样带回给第三方。
                req.state = "none";
                // This class sees no direct reply to sendReq. The WeChat row only changes through
                // onEvent or a bind-list result.
                iwxapi.sendReq(req);
                break;

            case R.id.id_qq_auth:
                if (qqBound) {
                    return;
                }
                QqLogin qqLogin = new QqLogin(this);
                if (qqAuthHelper == null) {
                    qqAuthHelper = new QqAuthHelper(this);
                }
                qqLogin.login(qqAuthHelper);
                break;

            default:
                break;
        }
    }
}
