/*
 * Links a third-party sign-in, identified by an auth code from the launching Intent, to a phone
 * number that is verified by SMS code. The user enters a phone number and requests a code, which
 * starts a one-second countdown from 60 on the request button through the shared handler and
 * countdownRunnable. The user then enters a six-digit code and binds. The bind request goes to the
 * WeChat or QQ endpoint chosen by bindingType, and the LoginView callbacks showLogin and
 * onLoginError close the loading dialog with the outcome. On success the user data is saved, a
 * login-state event is posted and LoginActivity is reopened with its close flag.
 */
package com.calnelor.zennorio.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.ui.ObjectCopier;
import app.net.api.ApiClient;
import app.net.api.ApiError;
import app.event.LoginStateEvent;
import app.login.CheckNumberSubscriber;
import app.login.LoginPresenter;
import app.login.LoginSubscriber;
import app.login.LoginView;
import app.ui.mvp.MvpPresenter;
import app.util.DeviceUtil;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.bean.LoginBean;
import com.calnelor.zennorio.http.model.BindingModel;
import com.calnelor.zennorio.http.model.LoginModel;
import com.calnelor.zennorio.mvp.BaseMvpActivity;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class BindingActivity extends BaseMvpActivity
    implements LoginView, View.OnClickListener {
  public EditText phoneInput;
  public EditText checkNumInput;
  public TextView getCheckNumButton;
  public TextView bindingButton;
  /**
   * Set to true on the first accepted code request and never cleared. It gates the bind button in
   * the text watcher, so a code typed before the request leaves the button disabled until the
   * field is edited again.
   */
  public boolean codeSent = false;
  /**
   * Passed unchanged as the first argument of the bind call.
   */
  public String authCode = "";
  public int bindingType;

  @NonNull
  @Override
  public MvpPresenter createPresenter() {
    return new LoginPresenter();
  }

  /**
   * The extra keys here must match the ones read in onCreate, or the screen gets null and -1.
   */
  public static void start(Context context, String authCode, int bindingType) {
    Intent intent = new Intent(context, BindingActivity.class);
    intent.putExtra("authCode", authCode);
    intent.putExtra("bindingType", bindingType);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_binding);
    authCode = getIntent().getStringExtra("authCode");
    // Defaults to -1 when the extra is absent, which matches neither binding branch in onClick.
    bindingType = getIntent().getIntExtra("bindingType", -1);

    phoneInput = findViewById(R.id.id_input_account);
    checkNumInput = findViewById(R.id.id_input_checknum);
    getCheckNumButton = findViewById(R.id.id_get_check_num);
    bindingButton = findViewById(R.id.id_binding);
    getCheckNumButton.setOnClickListener(this);
    bindingButton.setOnClickListener(this);
    checkNumInput.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        // Enables only when a code was requested and exactly six characters are present. For
        // example, "12345" keeps the button disabled and "123456" enables it only once codeSent is
        // true.
        if (codeSent && !TextUtils.isEmpty(s.toString()) && s.toString().length() == 6) {
          bindingButton.setBackground(getResources().getDrawable(R.drawable.login_button_background));
          bindingButton.setEnabled(true);
        } else {
          bindingButton.setBackground(getResources().getDrawable(R.drawable.no_login_button_background));
          bindingButton.setEnabled(false);
        }
      }
    });
  }

  @Override public void onDestroy() {
    super.onDestroy();

    // Drops any pending tick so the runnable does not touch the views of a destroyed activity.
    handler.removeCallbacks(countdownRunnable);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.id_get_check_num:
        String phoneNo = phoneInput.getEditableText().toString();
        if (TextUtils.isEmpty(phoneNo)) {
          Toast.makeText(this, R.string.phone_number_empty, Toast.LENGTH_SHORT).show();
          return;
        }

        if (DeviceUtil.isInvalidPhoneNumber(phoneNo)) {
          Toast.makeText(this, R.string.phone_number_error, Toast.LENGTH_SHORT).show();
          return;
        }

        Toast.makeText(this, R.string.send_check_number, Toast.LENGTH_SHORT).show();
        // The button is disabled and shows the starting count of 60. The first tick runs after
        // 1000 ms and shows 59.
        codeSent = true;
        getCheckNumButton.setEnabled(false);
        getCheckNumButton.setText(String.format(getString(R.string.resend_check_number), countdown));
        getCheckNumButton.setTextColor(getResources().getColor(R.color.c_989898));
        handler.postDelayed(countdownRunnable, 1000);

        LoginPresenter checkPresenter = (LoginPresenter) presenter;
        // The request is queued asynchronously, and the countdown is already running whether or
        // not it succeeds.
        ApiClient.InstanceHolder.INSTANCE.getAuthApi().sendVerifyCode(phoneNo)
            .enqueue(new CheckNumberSubscriber(checkPresenter));
        break;
      case R.id.id_binding:
        phoneNo = phoneInput.getEditableText().toString();
        String checkNumber = checkNumInput.getEditableText().toString();
        if (TextUtils.isEmpty(phoneNo)) {
          Toast.makeText(this, R.string.phone_number_empty, Toast.LENGTH_SHORT).show();
          return;
        }

        if (DeviceUtil.isInvalidPhoneNumber(phoneNo)) {
          Toast.makeText(this, R.string.phone_number_error, Toast.LENGTH_SHORT).show();
          return;
        }

        // This is the same six-character rule the watcher uses. It is checked again because
        // onClick does not depend on the button state.
        if (TextUtils.isEmpty(checkNumber) || checkNumber.length() != 6) {
          Toast.makeText(this, R.string.check_number_error, Toast.LENGTH_SHORT).show();
          return;
        }

        // The loading dialog stays up until showLogin or onLoginError dismisses it.
        showLoading(getString(R.string.loading_binding));
        LoginPresenter bindingPresenter = (LoginPresenter) presenter;
        // Binding types other than 1 and 2 send no request
        Call<LoginModel> call = null;
        if (bindingType == BindingModel.WECHAT) {
          call = ApiClient.InstanceHolder.INSTANCE.getAuthApi().bindWeixinWithPhone(authCode, phoneNo, checkNumber);
        } else if (bindingType == BindingModel.QQ) {
          call = ApiClient.InstanceHolder.INSTANCE.getAuthApi().bindQqWithPhone(authCode, phoneNo, checkNumber);
        }
        if (call != null) {
          call.enqueue(new LoginSubscriber(bindingPresenter));
        }
        break;
    }
  }

  @Override public void onLoginError(ApiError apiError) {
    dismissLoading();
    // Falls back to the generic binding-failure text when the server supplies no message.
    if (TextUtils.isEmpty(apiError.message)) {
      Toast.makeText(this, R.string.binding_fail, Toast.LENGTH_SHORT).show();
      return;
    }

    Toast.makeText(this, apiError.message, Toast.LENGTH_SHORT).show();
  }

  /**
   * The screen finishes in both branches, so a missing payload only produces a toast and no user
   * data is saved.
   */
  @Override public void showLogin(LoginModel model) {
    dismissLoading();
    LoginBean loginBean = model.mData;
    if (loginBean == null) {
      Toast.makeText(this, "2131624012loginBean is null", Toast.LENGTH_SHORT).show();
    } else {
      ObjectCopier.INSTANCE.saveUserInfoAfterLoginOrBinding(this, loginBean);
      EventBus.getDefault().post(new LoginStateEvent(true));
    }
    finish();
    // With isClose set to true, LoginActivity.onNewIntent finishes the login screen when the
    // intent reaches an existing instance.
    LoginActivity.startAndClose(this, true);
  }

  // 60s的倒计时，验证码倒计时提示
  public Handler handler = new Handler();
  /**
   * Counts down from 60 and is reset to 60 when it reaches 0, so the next request starts again
   * from 60.
   */
  public int countdown = 60;
  /**
   * Each tick decrements the count before showing it. The first tick at 1 s shows 59, and the
   * sixtieth at 60 s reaches 0, restores the label and colour and re-enables the button instead of
   * posting itself again.
   */
  public Runnable countdownRunnable = new Runnable() {
    @Override
    public void run() {
      countdown--;

      getCheckNumButton.setText(String.format(getString(R.string.resend_check_number), countdown));
      if (countdown == 0) {
        getCheckNumButton.setEnabled(true);
        getCheckNumButton.setText(R.string.get_check_num);
        getCheckNumButton.setTextColor(getResources().getColor(R.color.c_50AFA8));
        countdown = 60;
        handler.removeCallbacks(countdownRunnable);
      } else {
        handler.postDelayed(this, 1000);
      }
    }
  };
}
