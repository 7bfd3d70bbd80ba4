package com.calnelor.zennorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.net.api.ApiClient;
import app.net.api.LoginApi;
import app.storage.StorageUtils;
import app.ui.ObjectCopier;

import com.calnelor.zennorio.charger.ChargerActivity;
import com.calnelor.zennorio.feedback.FeedBackActivity;
import com.calnelor.zennorio.host.AppStart;
import com.calnelor.zennorio.host.BackendStandIn;
import com.calnelor.zennorio.login.BindingActivity;
import com.calnelor.zennorio.login.LoginActivity;
import com.calnelor.zennorio.login.RealCertActivity;
import com.calnelor.zennorio.main.my.MyFragment;
import com.calnelor.zennorio.setting.AuthAccountActivity;
import com.calnelor.zennorio.setting.SettingActivity;
import com.calnelor.zennorio.wxapi.WXEntryActivity;
import com.calnelor.zennorio.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Login, binding, real-name, settings, feedback and recharge jobs, reached from the "my" tab. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @BeforeClass
    public static void backend() {
        AppStart.backend();
    }

    @After
    public void resetPrefs() {
        prefs().edit().remove("user_token").remove("user_phone").remove("user_id").remove("user_cert")
                .remove("cert_switch_open").commit();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences("cloud_game_pref", 0);
    }

    /** The "my" tab of the app as started from the launcher. */
    private static View myTab() throws Exception {
        ViewPager pager = AppStart.launch().findViewById(R.id.view_pager);
        return ((MyFragment) pager.getAdapter().instantiateItem(pager, 2)).getView();
    }

    /** Taps the view and builds the activity of class cls that the tap started. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(View view, Class<T> cls) {
        view.performClick();
        Intent found = null;
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                found = i;
            }
        }
        assertNotNull(cls.getSimpleName() + " started", found);
        return Robolectric.buildActivity(cls, found).setup().get();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static boolean toastShown(int res) {
        return AppStart.waitFor(() -> app().getString(res).equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Logs in through the login API and saves the result the way the login screens do. */
    private static void loggedIn(String phone) throws Exception {
        LoginApi api = ApiClient.InstanceHolder.INSTANCE.getAuthApi();
        api.sendVerifyCode(phone).execute();
        ObjectCopier.INSTANCE.saveUserInfoAfterLoginOrBinding(app(),
                api.verifyRegisterCode(phone, BackendStandIn.verifyCodeFor(phone)).execute().body().mData);
    }

    /** The reply Intent the WeChat app sends to one of the app's wxapi activities. */
    private static <T extends Activity> T fromWeChat(Class<T> cls, BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        int version = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent intent = new Intent(app(), cls).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm"));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static int requestsWith(String path, String param, String value) {
        return (int) AppStart.backend().requests(path).stream().filter(r -> value.equals(r.param(param))).count();
    }

    /** Fills phone and code on a login or binding screen (the code is requested first). */
    private static void enterPhoneAndCode(Activity screen, String phone, String code) {
        ((EditText) screen.findViewById(R.id.id_input_account)).setText(phone);
        screen.findViewById(R.id.id_get_check_num).performClick();
        assertTrue(AppStart.waitFor(() -> requestsWith("sendVerifyCode_form", "phone", phone) > 0, 10000));
        ((EditText) screen.findViewById(R.id.id_input_checknum)).setText(code);
    }

    @Test
    public void phoneLoginFromMyTabSavesTokenAndOffersRealNameCert() throws Exception {
        String phone = "13900001001";
        LoginActivity login = open(myTab().findViewById(R.id.id_login), LoginActivity.class);
        enterPhoneAndCode(login, phone, BackendStandIn.verifyCodeFor(phone));
        login.findViewById(R.id.id_login).performClick();
        assertTrue(AppStart.waitFor(() -> requestsWith("auth/register/verify_form", "phone", phone) > 0, 10000));
        idle(2);
        assertEquals(BackendStandIn.tokenFor(phone), prefs().getString("user_token", ""));
        assertEquals(phone, prefs().getString("user_phone", ""));
        // The stand-in's user is not certified and its switch is on: the cert dialog leads to RealCertActivity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        open(dialog.findViewById(R.id.id_confirm), RealCertActivity.class);
    }

    @Test
    public void codeCountdownAndWrongCode() throws Exception {
        String phone = "13900001002";
        LoginActivity login = open(myTab().findViewById(R.id.id_login), LoginActivity.class);
        ((EditText) login.findViewById(R.id.id_input_account)).setText("1390000");
        login.findViewById(R.id.id_get_check_num).performClick();
        assertTrue(toastShown(R.string.phone_number_error));
        assertFalse(login.codeSent);

        enterPhoneAndCode(login, phone, "000000");
        TextView getCode = login.findViewById(R.id.id_get_check_num);
        assertFalse(getCode.isEnabled());
        idle(59);
        assertFalse(getCode.isEnabled());
        assertEquals(login.getString(R.string.resend_check_number).replace("%d", "1"), getCode.getText().toString());
        idle(1);
        assertTrue(getCode.isEnabled());
        assertEquals(login.getString(R.string.get_check_num), getCode.getText().toString());

        login.findViewById(R.id.id_login).performClick();
        assertTrue(AppStart.waitFor(() -> requestsWith("auth/register/verify_form", "phone", phone) > 0, 10000));
        AppStart.waitFor(() -> false, 300);
        idle(2);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("user_token", ""));
        assertFalse(login.isFinishing());
    }

    @Test
    public void weChatLoginReplyOfUnboundAccountGoesThroughBinding() throws Exception {
        String phone = "13900001003";
        LoginActivity login = open(myTab().findViewById(R.id.id_login), LoginActivity.class);
        login.findViewById(R.id.id_we_chat).performClick();
        assertTrue(toastShown(R.string.no_wechat));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-auth-1003";
        WXEntryActivity entry = fromWeChat(WXEntryActivity.class, resp);
        assertTrue(entry.isFinishing());
        assertTrue(AppStart.waitFor(() -> requestsWith("weixin_login", "auth_code", resp.code) > 0, 10000));
        AppStart.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null, 10000);
        BindingActivity binding = open(new View(app()), BindingActivity.class);
        enterPhoneAndCode(binding, phone, BackendStandIn.verifyCodeFor(phone));
        binding.findViewById(R.id.id_binding).performClick();
        assertTrue(AppStart.waitFor(() -> binding.isFinishing(), 10000));
        assertEquals(1, requestsWith("weixin_bind", "auth_code", resp.code));
        assertEquals(BackendStandIn.tokenFor(phone), prefs().getString("user_token", ""));
        Intent close = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), close.getComponent().getClassName());
        assertTrue(close.getBooleanExtra("isClose", false));
    }

    @Test
    public void qqLoginHandsTheTokenToTheServerAndBindsAnUnboundAccount() throws Exception {
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity"));
        LoginActivity login = open(myTab().findViewById(R.id.id_login), LoginActivity.class);
        login.findViewById(R.id.id_qq).performClick();
        Intent asked = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", asked.getComponent().getPackageName());
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putExtra("key_response", "{\"access_token\":\"qq-token-1004\",\"openid\":\"o1004\"}"));
        assertTrue(AppStart.waitFor(() -> requestsWith("qq_login", "auth_code", "qq-token-1004") > 0, 10000));
        AppStart.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null, 10000);
        BindingActivity binding = open(new View(app()), BindingActivity.class);
        assertEquals(2, binding.bindingType);
        assertEquals("qq-token-1004", binding.authCode);
    }

    @Test
    public void realNameCertFromSettings() throws Exception {
        loggedIn("13900001005");
        SettingActivity setting = open(myTab().findViewById(R.id.id_setting_layout), SettingActivity.class);
        TextView certText = setting.findViewById(R.id.id_name_cert);
        assertEquals(setting.getString(R.string.no_cert), certText.getText().toString());
        RealCertActivity cert = open(setting.findViewById(R.id.id_name_cert_layout), RealCertActivity.class);
        ((EditText) cert.findViewById(R.id.id_input_cert)).setText("110101199001011234");
        ((EditText) cert.findViewById(R.id.id_input_name)).setText("Zhang San");
        assertFalse(cert.findViewById(R.id.id_submit).isEnabled());
        ((EditText) cert.findViewById(R.id.id_input_name)).setText("张三");
        assertTrue(cert.findViewById(R.id.id_submit).isEnabled());
        cert.findViewById(R.id.id_submit).performClick();
        assertTrue(toastShown(R.string.cert_success));
        assertTrue(cert.isFinishing());
        assertTrue(prefs().getBoolean("user_cert", false));
        assertEquals(setting.getString(R.string.already_cert), certText.getText().toString());
    }

    @Test
    public void settingsClearCacheAndLogout() throws Exception {
        loggedIn("13900001006");
        SettingActivity setting = open(myTab().findViewById(R.id.id_setting_layout), SettingActivity.class);
        assertEquals("13900001006", ((TextView) setting.findViewById(R.id.id_phone)).getText().toString());

        File cached = new File(StorageUtils.cacheDir, "cached.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1 << 20]);
        }
        setting.findViewById(R.id.id_clear_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_confirm).performClick();
        assertFalse(cached.exists());
        assertEquals("0.0M", ((TextView) setting.findViewById(R.id.id_cache_text)).getText().toString());

        View logout = setting.findViewById(R.id.id_logout);
        logout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_confirm).performClick();
        AppStart.waitFor(() -> logout.getVisibility() == View.GONE, 10000);
        assertEquals(View.GONE, logout.getVisibility());
        assertEquals("", prefs().getString("user_token", "x"));
        assertEquals("", prefs().getString("user_phone", "x"));
    }

    @Test
    public void boundAccountsShowWeChatOnceItsReplyIsBound() throws Exception {
        loggedIn("13900001007");
        SettingActivity setting = open(myTab().findViewById(R.id.id_setting_layout), SettingActivity.class);
        AuthAccountActivity accounts = open(setting.findViewById(R.id.id_account_layout), AuthAccountActivity.class);
        TextView weChat = accounts.findViewById(R.id.id_wechat_account);
        assertTrue(AppStart.waitFor(() -> accounts.getString(R.string.no_binding).equals(weChat.getText().toString()), 10000));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-auth-1007";
        fromWeChat(WXEntryActivity.class, resp);
        assertTrue(AppStart.waitFor(() -> "WeChat".equals(weChat.getText().toString()), 10000));
        assertEquals(1, requestsWith("login/user_bind_weixin", "auth_code", resp.code));
    }

    @Test
    public void feedbackIsSubmittedWithItsType() throws Exception {
        loggedIn("13900001008");
        FeedBackActivity feedback = open(myTab().findViewById(R.id.id_feedback_layout), FeedBackActivity.class);
        EditText content = feedback.findViewById(R.id.id_edit_feedback);
        content.setText("too short");
        feedback.findViewById(R.id.id_submit_feedback).performClick();
        assertTrue(toastShown(R.string.please_select_type));
        feedback.findViewById(R.id.id_select_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_feedback_2).performClick();
        content.setText("短");
        feedback.findViewById(R.id.id_submit_feedback).performClick();
        assertTrue(toastShown(R.string.feedback_content_less));

        content.setText("画面偶尔会卡顿一下，希望改进");
        feedback.findViewById(R.id.id_submit_feedback).performClick();
        assertTrue(toastShown(R.string.feedback_success));
        assertTrue(feedback.isFinishing());
        assertTrue(AppStart.backend().feedbacks().stream().anyMatch(f -> "13900001008".equals(f.get("phone").getAsString())
                && "2".equals(f.get("type").getAsString()) && "画面偶尔会卡顿一下，希望改进".equals(f.get("content").getAsString())));
    }

    /** The recharge page of a logged-in user, its gears loaded. */
    private static ChargerActivity charger(String phone) throws Exception {
        loggedIn(phone);
        ChargerActivity charger = open(myTab().findViewById(R.id.id_charger_layout), ChargerActivity.class);
        RecyclerView gears = charger.findViewById(R.id.id_recycler_view);
        assertTrue(AppStart.waitFor(() -> gears.getAdapter().getItemCount() == 3, 10000));
        ((CheckBox) charger.findViewById(R.id.id_agree_checkbox)).setChecked(true);
        return charger;
    }

    private static void assertPayFailDialog(Activity screen) {
        assertTrue(AppStart.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.id_title) != null && screen.getString(R.string.pay_fail_title)
                    .equals(((TextView) d.findViewById(R.id.id_title)).getText().toString());
        }, 10000));
    }

    @Test
    public void weChatPayOrderAndItsCancelledReply() throws Exception {
        ChargerActivity charger = charger("13900001009");
        assertEquals("用户1009", ((TextView) charger.findViewById(R.id.id_nick_name)).getText().toString());
        ((CheckBox) charger.findViewById(R.id.id_agree_checkbox)).setChecked(false);
        charger.findViewById(R.id.id_confirm_charger).performClick();
        assertTrue(toastShown(R.string.please_select_charger_policy));
        ((CheckBox) charger.findViewById(R.id.id_agree_checkbox)).setChecked(true);
        charger.findViewById(R.id.id_confirm_charger).performClick();
        assertTrue(AppStart.waitFor(() -> requestsWith("user/order/unified_wx", "charge_id", "1") > 0, 10000));

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(fromWeChat(WXPayEntryActivity.class, resp).isFinishing());
        assertPayFailDialog(charger);
    }

    @Test
    public void alipayUnpaidShowsFailAndSendsTheResultToVerify() throws Exception {
        ChargerActivity charger = charger("13900001010");
        int verified = AppStart.backend().requests("user/order/verify_sign_zfb").size();
        charger.findViewById(R.id.id_ali_pay).performClick();
        charger.findViewById(R.id.id_confirm_charger).performClick();
        assertTrue(AppStart.waitFor(() -> AppStart.backend().requests("user/order/verify_sign_zfb").size() > verified, 10000));
        assertTrue(requestsWith("user/order/unified_zfb", "charge_id", "1") > 0);
        assertEquals("", AppStart.backend().requests("user/order/verify_sign_zfb").get(verified).param("result"));
        assertPayFailDialog(charger);
    }

    @Test
    public void chargeRecordsListTheUsersOrders() throws Exception {
        ChargerActivity charger = charger("13900001011");
        String billId = ApiClient.InstanceHolder.INSTANCE.getAppApi().createAlipayOrder(1, 2).execute().body().data.billId;
        FragmentContainerActivity records = open(charger.findViewById(R.id.id_save), FragmentContainerActivity.class);
        RecyclerView list = records.findViewById(R.id.recyclerView);
        assertTrue(AppStart.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10000));
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals(records.getString(R.string.charger_order, billId),
                ((TextView) row.itemView.findViewById(R.id.id_charger_order)).getText().toString());
        assertEquals(records.getString(R.string.charger_created),
                ((TextView) row.itemView.findViewById(R.id.id_charger_status)).getText().toString());
    }

    @Test
    public void expiredTokenLogsTheMyTabOut() throws Exception {
        prefs().edit().putString("user_token", "expired-token").putString("user_phone", "13900001012").commit();
        TextView login = myTab().findViewById(R.id.id_login);
        assertTrue(AppStart.waitFor(() -> app().getString(R.string.login).equals(login.getText().toString()), 10000));
        assertEquals("", prefs().getString("user_token", "x"));
    }
}
