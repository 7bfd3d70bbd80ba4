/*
 * Signs the user in with a phone number and SMS code, or hands off to WeChat or QQ authorization.
 * It uses the same 60-step resend countdown as the binding screen. Phone login sends
 * verifyRegisterCode through a CertPresenter, and the outcome reaches showCert or onCertError,
 * which both wait two seconds on the shared handler before acting. On success the user data is
 * saved, a login-state event and an app-open report are sent, and the screen either finishes or
 * shows a real-name certification dialog. The screen also finishes itself when it is reopened with
 * the isClose extra, which BindingActivity sends after a successful bind.
 */
package com.calnelor.zennorio.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.ObjectCopier;
import app.net.api.ApiClient;
import app.net.api.ApiError;
import app.event.LoginStateEvent;
import app.login.CertPresenter;
import app.login.CertSubscriber;
import app.login.CertView;
import app.login.LoginCheckNumberSubscriber;
import app.login.LoginCloseListener;
import app.login.RealCertClickListener;
import common.game.app.login.qq.QqLogin;
import common.game.app.login.qq.QqLoginListener;
import app.ui.mvp.MvpPresenter;
import app.util.DeviceUtil;
import app.util.DialogUtil;
import app.util.OpenAppReporter;
import common.social.qq.QqAuth;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.calnelor.zennorio.BaseWebViewActivity;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.bean.LoginBean;
import com.calnelor.zennorio.http.model.LoginModel;
import com.calnelor.zennorio.mvp.BaseMvpActivity;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseMvpActivity
    implements CertView, View.OnClickListener {
  public EditText phoneInput;
  public EditText checkNumInput;
  public TextView getCheckNumButton;
  public TextView loginButton;
  /**
   * Set to true on the first accepted code request. The watcher enables the login button only
   * while this is true and the code field holds six characters.
   */
  public boolean codeSent = false;

  /**
   * Created on the first QQ click and reused on later clicks. onActivityResult hands it to QqAuth
   * along with the login result.
   */
  public QqLoginListener qqListener;


  public static void start(Context context) {
    Intent intent = new Intent(context, LoginActivity.class);
    context.startActivity(intent);
  }

  /**
   * Carries the isClose flag that onNewIntent reads. The plain start method sends no extra, so the
   * flag defaults to false there.
   */
  public static void startAndClose(Context context, boolean isClose) {
    Intent intent = new Intent(context, LoginActivity.class);
    intent.putExtra("isClose", isClose);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);

    phoneInput = findViewById(R.id.id_input_account);
    checkNumInput = findViewById(R.id.id_input_checknum);
    getCheckNumButton = findViewById(R.id.id_get_check_num);
    loginButton = findViewById(R.id.id_login);
    findViewById(R.id.id_user_deal).setOnClickListener(this);
    findViewById(R.id.id_app_privacy).setOnClickListener(this);
    getCheckNumButton.setOnClickListener(this);
    loginButton.setOnClickListener(this);
    findViewById(R.id.id_we_chat).setOnClickListener(this);
    findViewById(R.id.id_qq).setOnClickListener(this);
    checkNumInput.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        if (codeSent && !TextUtils.isEmpty(s.toString()) && s.toString().length() == 6) {
          loginButton.setBackground(getResources().getDrawable(R.drawable.login_button_background));
          loginButton.setEnabled(true);
        } else {
          loginButton.setBackground(getResources().getDrawable(R.drawable.no_login_button_background));
          loginButton.setEnabled(false);
        }
      }
    });
  }

  @Override public void onDestroy() {
    super.onDestroy();

    // Removes any pending countdown tick so it cannot update views after destruction.
    handler.removeCallbacks(countdownRunnable);
  }

  /**
   * Runs only when an intent is delivered to an instance that already exists. Without isClose, or
   * with it false, the screen stays open.
   */
  @Override public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    boolean isClose = intent.getBooleanExtra("isClose", false);
    if (isClose) {
      finish();
    }
  }

  @NonNull
  @Override
  public MvpPresenter createPresenter() {
    return new CertPresenter();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    // Only QQ login results are forwarded to QqAuth, and super still receives every result.
    if (requestCode == Tencent.REQUEST_LOGIN) {
      QqAuth.handleActivityResult(requestCode, resultCode, data, qqListener);
    }
    super.onActivityResult(requestCode, resultCode, data);

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Both policy entries open the same in-app web screen, each with its own title resource and
      // path.
      case R.id.id_user_deal:
        BaseWebViewActivity.start(this, this.getString(R.string.user_deal_title),
            "https://www.portal.example/app/index.html#/" + "userpolicy");
        break;
      case R.id.id_app_privacy:
        BaseWebViewActivity.start(this, this.getString(R.string.app_privacy_title),
            "https://www.portal.example/app/index.html#/" + "policy");
        break;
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
        // Disables the request button for the countdown. The first tick is posted one second later
        // and shows 59.
        codeSent = true;
        getCheckNumButton.setEnabled(false);
        getCheckNumButton.setText(String.format(getString(R.string.resend_check_number), countdown));
        getCheckNumButton.setTextColor(getResources().getColor(R.color.c_989898));
        handler.postDelayed(countdownRunnable, 1000);

        CertPresenter checkPresenter = (CertPresenter) presenter;
        ApiClient.InstanceHolder.INSTANCE.getAuthApi().sendVerifyCode(phoneNo)
            .enqueue(new LoginCheckNumberSubscriber(checkPresenter));
        break;
      case R.id.id_login:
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

        if (TextUtils.isEmpty(checkNumber) || checkNumber.length() != 6) {
          Toast.makeText(this, R.string.check_number_error, Toast.LENGTH_SHORT).show();
          return;
        }

        showLoading(getString(R.string.loading_login));
        CertPresenter loginPresenter = (CertPresenter) presenter;
        // The outcome arrives through the CertPresenter at showCert or onCertError, and both of
        // those dismiss the loading dialog.
        ApiClient.InstanceHolder.INSTANCE.getAuthApi().verifyRegisterCode(phoneNo, checkNumber)
            .enqueue(new CertSubscriber(loginPresenter));
        break;
      case R.id.id_we_chat:
        // Checks that the WeChat app is installed before building a request, and shows a toast
        // instead when it is missing.
        if (!ObjectCopier.INSTANCE.isWxAppInstalled(this)) {
          Toast.makeText(this, R.string.no_wechat, Toast.LENGTH_SHORT).show();
          return;
        }

        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        // Registers the app ID, then sends an authorization request with the "snsapi_userinfo"
        // scope and the state "none". This class handles no response to that request.
        api.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        api.sendReq(req);
        break;
      case R.id.id_qq:
        // A new QqLogin is built on each click, while the listener is kept in qqListener so
        // onActivityResult can use it.
        QqLogin qqLogin = new QqLogin(this);
        if (qqListener == null) {
          qqListener = new QqLoginListener(this);
        }
        qqLogin.login(qqListener);
        break;
      default:
        break;
    }
  }

  @Override public void showCert(LoginModel model) {
    // Everything below runs 2000 ms after the response arrives, on the main-thread handler.
    handler.postDelayed(() -> {
      dismissLoading();
      LoginBean loginBean = model.mData;
      if (loginBean == null) {
        // With no user data the activity stays open and nothing below runs, including
        // setNeedLoadObnoDexDada.
        return;
      }
      ObjectCopier.INSTANCE.saveUserInfoAfterLoginOrBinding(this, loginBean);
      EventBus.getDefault().post(new LoginStateEvent(true));

      OpenAppReporter.sendOpenAppInfo();

      // Stops the resend countdown so it no longer updates the button after a successful login.
      handler.removeCallbacks(countdownRunnable);

      //是否提示实名认证对话框
      LoginBean.RealUserBean realUserBean = loginBean.realUser;
      if (realUserBean != null) {
        //如果实名认证的开关是打开需要提示用户实名认证，且实名认证状态是0未认证
        if (realUserBean.certSwitch == 1 && realUserBean.certUserStatus == 0) {
          ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.c_50AFA8));
          SpannableString ss = new SpannableString(getString(R.string.cert_title));
          // Colours characters 19 to 22 of cert_title, since the end index 23 is exclusive. The
          // indexes must be changed if that string resource changes length.
          ss.setSpan(span, 19, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          // In this branch the activity stays open while the dialog is shown. Both button
          // listeners receive the activity.
          DialogUtil.showConfirmCertDialog(this, ss, getString(R.string.go_cert), getString(R.string.know),
              null, new RealCertClickListener(LoginActivity.this), new LoginCloseListener(LoginActivity.this)).show();
        } else {
          finish();
        }
      } else {
        finish();
      }
      // Runs in every branch with user data, including after finish(), because finish() does not
      // end the lambda.
      ObjectCopier.INSTANCE.setNeedLoadObnoDexDada(true);
    }, 2000L);
  }

  @Override public void onCertError(ApiError apiError) {
    // The toast appears two seconds later and shows apiError.message with no fallback text. This
    // differs from the binding screen, which substitutes a generic message.
    handler.postDelayed(() -> {
      dismissLoading();

      Toast.makeText(this, apiError.message, Toast.LENGTH_SHORT).show();
    }, 2000L);


  }

  // 60s的倒计时，验证码倒计时提示
  public Handler handler = new Handler();
  /**
   * Shares its reset-at-zero behaviour with BindingActivity. It starts from 60 and returns to 60
   * after the last tick.
   */
  public int countdown = 60;
  /**
   * Each tick decrements, shows the new value and reposts itself after 1000 ms until the count
   * reaches 0. At 0 it restores the original label and colour and re-enables the button.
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
