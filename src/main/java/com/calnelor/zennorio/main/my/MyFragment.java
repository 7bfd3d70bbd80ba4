package com.calnelor.zennorio.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import app.net.api.ApiClient;
import app.net.api.ApiError;
import app.net.api.BaseCallback;
import app.event.LoginStateEvent;
import app.event.MarkerEvent;
import app.main.upload.UserInfoUpdatedEvent;
import app.model.response.ApiResponse;
import app.net.packet.GameUtils;

import com.calnelor.zennorio.BaseFragment;
import com.calnelor.zennorio.BaseWebViewActivity;
import com.calnelor.zennorio.FragmentContainerActivity;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.charger.ChargerActivity;
import com.calnelor.zennorio.experience.ExperienceTimeFragment;
import com.calnelor.zennorio.feedback.FeedBackActivity;
import com.calnelor.zennorio.http.bean.UserInfoBean;
import com.calnelor.zennorio.http.model.UserInfoModel;
import com.calnelor.zennorio.login.LoginActivity;
import com.calnelor.zennorio.setting.SettingActivity;
import com.calnelor.zennorio.socket.response.SocketRemainTimeModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    public ImageView avatarView;//头像
    public ImageView certifyView;//实名认证
    public TextView loginView;//未登录时候更换成--立即登录
    public TextView experienceTimeView;//未登录-立即免费体验
    public TextView editButton;

    public UserInfoBean userInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);

        editButton = view.findViewById(R.id.id_edit);
        avatarView = view.findViewById(R.id.id_avatar);
        loginView = view.findViewById(R.id.id_login);
        experienceTimeView = view.findViewById(R.id.id_experience_time);
        certifyView = view.findViewById(R.id.id_my_certify);

        view.findViewById(R.id.id_experience_layout).setOnClickListener(this);
        view.findViewById(R.id.id_feedback_layout).setOnClickListener(this);
        view.findViewById(R.id.id_help).setOnClickListener(this);
        view.findViewById(R.id.id_setting_layout).setOnClickListener(this);
        view.findViewById(R.id.id_charger_layout).setOnClickListener(this);

        // The layout for the login state is applied first. loadUserInfo then fills in the name,
        // time and avatar asynchronously.
        updateLoginState();
        updateCertIcon();
        loadUserInfo();
        return view;
    }

    public final void updateLoginState() {
        if (GameUtils.isLoggedIn(getActivity())) {
            //已经登录
            editButton.setVisibility(View.VISIBLE); //my页面显示编辑
            editButton.setOnClickListener(this);

            avatarView.setBackgroundResource(R.mipmap.avatar_background);
            loginView.setTextColor(getResources().getColor(R.color.c_313131));
            // The name stays blank until user info arrives.
            loginView.setText("");
            loginView.setOnClickListener(null);

            // 剩余时间
            experienceTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_my_arrow, 0);
            experienceTimeView.setText("");

            certifyView.setVisibility(View.VISIBLE);
        } else {
            //没有登录
            editButton.setVisibility(View.GONE);
            // 0 removes the avatar background set for the logged-in layout.
            avatarView.setBackgroundResource(0);
            avatarView.setImageResource(R.mipmap.avatar_placeholder);

            loginView.setTextColor(getResources().getColor(R.color.c_50AFA8));
            loginView.setText(R.string.login);
            loginView.setOnClickListener(this);

            // 剩余时间
            experienceTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            experienceTimeView.setText(R.string.login_free_experience);

            certifyView.setVisibility(View.GONE);
        }
    }

    public final void loadUserInfo() {
        if (!GameUtils.isLoggedIn(getActivity())) {
            return;
        }
        ApiClient.InstanceHolder.INSTANCE.getAppApi().getUserInfo().enqueue(new BaseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                UserInfoBean userInfo = ((UserInfoModel) response).mData;
                MyFragment.setUserInfo(MyFragment.this, userInfo);
            }

            // A failure is shown as a toast; the logged-in layout keeps a blank name and time.
            @Override
            public void onError(ApiError error) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), error.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public final void updateCertIcon() {
        boolean cert = GameUtils.getPrefBoolean(activity, "user_cert", false);
        if (cert) {
            certifyView.setImageResource(R.mipmap.my_certified);
        } else {
            certifyView.setImageResource(R.mipmap.my_uncertified);
        }
    }

    /**
     * Null info is ignored. A missing or destroyed activity is skipped because the response can
     * arrive after the user has left.
     */
    public static void setUserInfo(MyFragment fragment, UserInfoBean userInfo) {
        //没有用户信息
        if (userInfo == null) {
            return;
        }
        if (fragment.activity == null || fragment.activity.isDestroyed()) {
            return;
        }
        //有用户信息
        fragment.userInfo = userInfo;
        fragment.loginView.setText(userInfo.nickName);
        // Integer division by 60 drops the remainder, so 125 displays as 2.
        fragment.experienceTimeView.setText(String.format(fragment.getResources().getString(R.string.remain_time), userInfo.remainTime / 60));
        Glide.with(fragment)
                .load(fragment.userInfo.avatarURL)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.mipmap.avatar_placeholder)
                .into(fragment.avatarView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_experience_layout:
                if (!GameUtils.isLoggedIn(getActivity())) {
                    LoginActivity.start(getActivity());
                    return;
                }
                // Falls back to 0 when user info has not loaded yet.
                int remainTime = userInfo != null ? userInfo.remainTime : 0;
                Bundle args = new Bundle();
                args.putInt("remain_time", remainTime);
                FragmentContainerActivity.start(getActivity(), ExperienceTimeFragment.class.getName(), args);
                break;
            case R.id.id_feedback_layout:
                if (!GameUtils.isLoggedIn(getActivity())) {
                    LoginActivity.start(getActivity());
                    return;
                }
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.id_help:
                BaseWebViewActivity.start(activity, getString(R.string.help), "https://www.appsite.example/app/index.html#/help");
                break;
            case R.id.id_setting_layout:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.id_charger_layout:
                if (!GameUtils.isLoggedIn(getActivity())) {
                    LoginActivity.start(getActivity());
                    return;
                }
                startActivity(new Intent(getActivity(), ChargerActivity.class));
                break;
            case R.id.id_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.id_edit:
                // userInfo may still be null here. The edit screen then shows its layout defaults.
                Intent intent = new Intent(getActivity(), EditMyInfoActivity.class);
                intent.putExtra("user_info", userInfo);
                startActivity(intent);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketRemainTimeModel event) {
        // Events with null data are ignored.
        if (event.mData != null) {
            long remainTime = event.mData.remainTime;

            experienceTimeView.setText(String.format(getResources().getString(R.string.remain_time), remainTime / 60));
            if (userInfo != null) {
                // The cached value is kept in step so the experience screen receives the latest
                // time. The long is narrowed to int.
                userInfo.remainTime = (int) remainTime;
            }
        }

    }

    /**
     * Re-runs the same three steps as onCreateView to switch the layout after login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginStateEvent event) {
        updateLoginState();
        updateCertIcon();
        loadUserInfo();
    }

    /**
     * Reloads from the server after the edit screen saves.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSuccess(UserInfoUpdatedEvent e) {
        loadUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCertSuccess(MarkerEvent event) {
        updateCertIcon();
    }
}
