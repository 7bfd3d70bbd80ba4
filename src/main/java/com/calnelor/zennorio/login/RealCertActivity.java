/*
 * Collects, or displays read-only, a user's real name and 18-character ID number for real-name
 * certification. The isCertified extra chooses the mode. When it is true, the stored info is
 * fetched and shown in locked fields with only a back button. When it is false, the fields are
 * editable and the submit button is enabled only while the trimmed name consists entirely of
 * characters U+4E00 to U+9FA5 and the trimmed ID is exactly 18 characters long. A submitted result
 * with status 1 stores a "user_cert" preference, posts CertSuccessEvent and finishes, and any
 * other status shows a failure toast.
 */
package com.calnelor.zennorio.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.net.api.ApiClient;
import app.net.api.ApiError;
import app.event.CertSuccessEvent;
import app.login.RealCertPresenter;
import app.login.RealCertSubscriber;
import app.login.RealCertView;
import app.login.RealInfoSubscriber;
import app.net.packet.GameUtils;
import app.ui.mvp.MvpPresenter;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.model.RealCertModel;
import com.calnelor.zennorio.http.model.RealInfoModel;
import com.calnelor.zennorio.mvp.BaseMvpActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RealCertActivity extends BaseMvpActivity
    implements RealCertView, View.OnClickListener {
  public EditText nameInput;
  public EditText certInput;

  public TextView submitButton;
  public TextView backButton;
  /**
   * Read from the isCertified extra, defaulting to false, and decides which of the two layouts
   * onCreate sets up.
   */
  public boolean certified = false;
  public TextView remindInfo;
  public View nameLine;
  public View cardLine;
  public static void start(Context context, boolean isCertified) {
    Intent intent = new Intent(context, RealCertActivity.class);
    intent.putExtra("isCertified", isCertified);
    context.startActivity(intent);
  }

  @NonNull
  @Override
  public MvpPresenter createPresenter() {
    return new RealCertPresenter();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_real_cert);

    remindInfo = findViewById(R.id.id_remind_info);
    nameInput = findViewById(R.id.id_input_name);
    certInput = findViewById(R.id.id_input_cert);
    submitButton = findViewById(R.id.id_submit);
    submitButton.setOnClickListener(this);
    backButton = findViewById(R.id.id_back);
    backButton.setOnClickListener(this);
    nameLine = findViewById(R.id.id_name_line);
    cardLine = findViewById(R.id.id_card_line);
    // Both fields share one watcher, so editing either field re-evaluates both values together.
    nameInput.addTextChangedListener(inputWatcher);
    certInput.addTextChangedListener(inputWatcher);

    certified = getIntent().getBooleanExtra("isCertified", false);
    if (certified) {
      RealCertPresenter realCertPresenter = (RealCertPresenter) presenter;
      // In certified mode, showRealInfo fills the locked fields once the response arrives. The
      // submit button is hidden in this mode even if the watcher enables it.
      ApiClient.InstanceHolder.INSTANCE.getAuthApi().getRealInfo()
          .enqueue(new RealInfoSubscriber(realCertPresenter));
      remindInfo.setVisibility(View.GONE);
      nameInput.setEnabled(false);
      certInput.setEnabled(false);

      nameLine.setVisibility(View.GONE);
      cardLine.setVisibility(View.GONE);
      submitButton.setVisibility(View.GONE);
      backButton.setVisibility(View.VISIBLE);
    } else {
      remindInfo.setVisibility(View.VISIBLE);
      nameInput.setEnabled(true);
      certInput.setEnabled(true);

      nameLine.setVisibility(View.VISIBLE);
      cardLine.setVisibility(View.VISIBLE);
      submitButton.setVisibility(View.VISIBLE);
      backButton.setVisibility(View.GONE);
    }
  }

  /**
   * Reads both fields on every change, so it must only run after onCreate has found the views,
   * which is when it is attached.
   */
  public TextWatcher inputWatcher = new TextWatcher() {
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override public void afterTextChanged(Editable s) {
      String name = nameInput.getText().toString().trim();
      String cert = certInput.getText().toString().trim();

      boolean hasName = !TextUtils.isEmpty(name);
      // An empty name passes isAllChinese, so hasName is what rejects an empty field.
      boolean nameAllChinese = isAllChinese(name);
      boolean hasCert = !TextUtils.isEmpty(cert);
      // Only the length is checked. After trimming, a 17-character ID fails and any 18-character
      // value passes.
      boolean certLengthValid = cert.length() == 18;
      if (hasName && nameAllChinese && hasCert && certLengthValid) {
        submitButton.setBackground(getResources().getDrawable(R.drawable.login_button_background));
        submitButton.setEnabled(true);
      } else {
        submitButton.setBackground(getResources().getDrawable(R.drawable.no_login_button_background));
        submitButton.setEnabled(false);
      }
    }
  };

  //判断全是汉字的方法
  private boolean isAllChinese(String pString){
    Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
    for(int i = 0;i<pString.length();i++){
      String str = pString.substring(i,i+1);
      Matcher m = pattern.matcher(str);
      if(m.matches()){
        // 正则表达式结果显示是中文，继续判断下一个
        continue;
      }else{
        // 有其他字符，返回否
        return false;
      }
    }
    return true;
  }

  @Override
  public void onError(ApiError apiError) {
  }

  @Override public void onRealCertError(ApiError apiError) {
      Toast.makeText(this, R.string.cert_fail, Toast.LENGTH_SHORT).show();
  }

  /**
   * Only status 1 counts as success. The success toast is shown after finish() has been called.
   */
  @Override public void showRealCert(RealCertModel model) {
    if (model.mData.status == 1) {
      GameUtils.savePrefBoolean(this, "user_cert", true);
      EventBus.getDefault().post(new CertSuccessEvent());
      finish();

      Toast.makeText(this, R.string.cert_success, Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(this, R.string.cert_fail, Toast.LENGTH_SHORT).show();
    }
  }

  @Override public void showRealInfo(RealInfoModel model) {
    // These setText calls trigger inputWatcher, although submit stays hidden in certified mode.
    nameInput.setText(model.mData.realName);
    certInput.setText(model.mData.realId);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.id_back:
        finish();
        break;
      case R.id.id_submit:
        // The trimmed values are sent without being checked again. Validation depends on the
        // button, which only the watcher enables.
        String name = nameInput.getText().toString().trim();
        String cert = certInput.getText().toString().trim();
        RealCertPresenter realCertPresenter = (RealCertPresenter) presenter;
        ApiClient.InstanceHolder.INSTANCE.getAuthApi().submitRealCert(name, cert)
            .enqueue(new RealCertSubscriber(realCertPresenter));
        break;
    }
  }
}
