/*
 * Recharge screen. It requests the charge gear list through ApiClient, and ChargerPageCallback,
 * holding this activity's presenter, handles the reply; the page fills in through showPage or
 * reports an error through showEmpty. The user picks a gear in ChargerAdapter, picks WeChat or
 * Alipay, and must tick the agreement before confirm passes the gear to the chosen Payment. While
 * the activity lives it listens on EventBus: socket updates refresh the remaining time, and
 * VisibilityEvent shows a success or failure dialog.
 */
package com.calnelor.zennorio.charger;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.api.ApiClient;
import app.charger.ChargerPageBase;
import app.charger.ChargerPageCallback;
import app.charger.ChargerPageView;
import app.event.VisibilityEvent;
import app.ui.mvp.MvpPresenter;
import app.payment.AliPayment;
import app.payment.Payment;
import app.payment.WeChatPayment;
import app.util.ButtonClickListener;
import app.util.DeviceUtil;

import com.calnelor.zennorio.BaseWebViewActivity;
import com.calnelor.zennorio.FragmentContainerActivity;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.model.ChargerPageModel;
import com.calnelor.zennorio.mvp.BaseMvpActivity;
import com.calnelor.zennorio.socket.response.SocketRemainTimeModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChargerActivity extends BaseMvpActivity implements ChargerPageView, View.OnClickListener {
    public RecyclerView recyclerView;
    public ChargerAdapter adapter;
    public TextView nickNameView;
    public TextView remainTimeView;
    public ImageView weixinPaySelectIcon;
    public ImageView aliPaySelectIcon;
    public CheckBox agreeCheckBox;
    public TextView confirmButton;
    public Payment payChannel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so posted events never reach a destroyed
        // activity.
        EventBus.getDefault().register(this);
        DeviceUtil.setStatusBarStyle(this, true, R.color.c_ffffff);
        setContentView(R.layout.activity_charger);
        findViewById(R.id.id_back).setOnClickListener(this);
        TextView titleView = findViewById(R.id.id_page_text);
        titleView.setText(R.string.charger_page);
        TextView saveView = findViewById(R.id.id_save);
        saveView.setText(R.string.charger_record);
        saveView.setOnClickListener(this);
        nickNameView = findViewById(R.id.id_nick_name);
        remainTimeView = findViewById(R.id.id_remain_time);

        recyclerView = findViewById(R.id.id_recycler_view);
        // Gears are laid out in three columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ChargerAdapter(this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.id_weixin_pay).setOnClickListener(this);
        findViewById(R.id.id_ali_pay).setOnClickListener(this);
        weixinPaySelectIcon = findViewById(R.id.id_weixin_pay_select);
        aliPaySelectIcon = findViewById(R.id.id_ali_pay_select);
        agreeCheckBox = findViewById(R.id.id_agree_checkbox);
        findViewById(R.id.id_agree_info).setOnClickListener(this);
        confirmButton = findViewById(R.id.id_confirm_charger);
        confirmButton.setOnClickListener(this);

        // Only restyles the confirm button; the real agreement check happens in onClick.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    confirmButton.setBackgroundResource(R.drawable.login_button_background);
                } else {
                    confirmButton.setBackgroundResource(R.drawable.no_login_button_background);
                }
            }
        });

        // WeChat is the default channel until the Alipay row is tapped.
        payChannel = new WeChatPayment(this);
        // The cast depends on createPresenter returning a ChargerPageBase.
        ChargerPageBase chargerPresenter = (ChargerPageBase) presenter;
        // Asynchronous request; the views stay empty until the callback answers.
        ApiClient.InstanceHolder.INSTANCE.getAppApi().getChargeList().enqueue(new ChargerPageCallback(chargerPresenter));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_back: {
                finish();
                break;
            }

            case R.id.id_save: {
                // The record list is a fragment hosted by the generic container activity and gets
                // no arguments.
                FragmentContainerActivity.start(this, ChargerRecordFragment.class.getName(), null);
                break;
            }

            case R.id.id_weixin_pay: {
                weixinPaySelectIcon.setImageResource(R.mipmap.icon_pay_select);
                aliPaySelectIcon.setImageResource(R.mipmap.icon_pay_no_select);
                // Each tap swaps both icons so only one channel appears selected, and creates a
                // new payment object for that channel.
                payChannel = new WeChatPayment(this);
                break;
            }

            case R.id.id_ali_pay: {
                aliPaySelectIcon.setImageResource(R.mipmap.icon_pay_select);
                weixinPaySelectIcon.setImageResource(R.mipmap.icon_pay_no_select);
                payChannel = new AliPayment(this);
                break;
            }

            case R.id.id_agree_info: {
                BaseWebViewActivity.start(this, getString(R.string.charger_agree), "https://www.game.example/app/index.html#/" + "paypolicy");
                break;
            }

            case R.id.id_confirm_charger: {
                // Returns null when gears is still null before loading, or when selectedPosition
                // is out of range; e.g. an empty list with position 0 fails 0 < 0 and gives null.
                ChargerPageModel.ChargerGearBean gearBean = adapter.gears != null && adapter.selectedPosition >= 0
                        && adapter.selectedPosition < adapter.gears.size() ? adapter.gears.get(adapter.selectedPosition) : null;
                // Checks gear, then channel, then agreement; the first one missing shows its own
                // toast and stops the payment.
                if (gearBean != null) {
                    if (payChannel != null) {
                        if (agreeCheckBox.isChecked()) {
                            payChannel.pay(gearBean);
                        } else {
                            Toast.makeText(this, R.string.please_select_charger_policy, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.please_select_charger_channel, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, R.string.please_select_charger_gear, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    public void showEmpty() {
        Toast.makeText(this, "请求数据出错，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showPage(ChargerPageModel.ChargerPageBean chargerPageBean) {
        nickNameView.setText(chargerPageBean.nickName);
        // Integer division turns the value into whole minutes, e.g. 150 gives 2.
        remainTimeView.setText(getString(R.string.remain_time_minute, chargerPageBean.remainTime / 60));
        // Replaces the whole list and rebinds every item; selectedPosition is kept, so the same
        // index stays highlighted in the new list.
        adapter.gears = chargerPageBean.mGearList;
        adapter.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return new ChargerPageBase();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketRemainTimeModel remainTime) {
        SocketRemainTimeModel.SocketRemainTimeResponse bean = remainTime.mData;
        // A message without data leaves the displayed time unchanged.
        if (null != bean) {
            long time = bean.remainTime;
            // Same conversion as showPage, done in long arithmetic; e.g. 3599 gives 59.
            remainTimeView.setText(getString(R.string.remain_time_minute, time / 60L));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VisibilityEvent visibilityEvent) {
        String content;
        int res;
        // A visible event means the payment succeeded; anything else shows the failure icon and
        // title.
        if (visibilityEvent.visible) {
            content = getString(R.string.pay_success_title);
            res = R.mipmap.icon_pay_success;
        } else {
            content = getString(R.string.pay_fail_title);
            res = R.mipmap.icon_pay_fail;
        }
        String desc = getString(R.string.i_know);

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog layout and its ids come from the network module's resources, not this app's
        // R.
        View dialogView = LayoutInflater.from(this).inflate(com.calnelor.zennorio.network.R.layout.dialog_icon_know, null);
        ((ImageView)dialogView.findViewById(com.calnelor.zennorio.network.R.id.id_icon)).setImageResource(res);
        ((TextView) dialogView.findViewById(com.calnelor.zennorio.network.R.id.id_title)).setText(content);
        ((TextView) dialogView.findViewById(com.calnelor.zennorio.network.R.id.id_confirm)).setText(desc);
        dialog.setView(dialogView);
        // The confirm button's listener gets the dialog so it can act on it when tapped.
        dialogView.findViewById(com.calnelor.zennorio.network.R.id.id_confirm).setOnClickListener(new ButtonClickListener(dialog, null));
        dialog.show();
    }
}
