/*
 * Walks the account jobs reached from the "my" tab under Robolectric: phone login and its code
 * countdown, WeChat and QQ login into binding, real-name certification, cache clearing and logout,
 * account binding, feedback, recharge and charge records, and an expired token. Screens are opened
 * by clicking a view and building the Intent the app started. Replies from WeChat are built as the
 * Intents the SDK expects. BackendStandIn answers the HTTP calls and records them for the
 * assertions. Login state sits in the cloud_game_pref SharedPreferences, which resetPrefs clears
 * after each test, and withClock moves the main looper on for screens that act after a delay.
 */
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
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.event.LoginStateEvent;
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

import org.greenrobot.eventbus.EventBus;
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
import java.util.function.BooleanSupplier;

/** Login, binding, real-name, settings, feedback and recharge jobs, reached from the "my" tab. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @BeforeClass
    public static void backend() {
        AppStart.backend();
    }

    @After
    public void resetPrefs() {
        // commit writes at once, so the next test starts with no saved login.
        prefs().edit().remove("user_token").remove("user_phone").remove("user_id").remove("user_cert").commit();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences("cloud_game_pref", 0);
    }

    private static View myTab() throws Exception {
        // Launches the main screen each call; page 2 of its ViewPager is the MyFragment, fetched
        // through instantiateItem.
        ViewPager pager = AppStart.launch().findViewById(R.id.view_pager);
        return ((MyFragment) pager.getAdapter().instantiateItem(pager, 2)).getView();
    }

    /** The "my" tab once the user has logged in by the login API, saved as the login screens do. */
    private static View myTabOf(String phone) throws Exception {
        View my = myTab();
        // Logs in through LoginApi directly: sends the code, verifies with the backend's code for
        // this phone, saves the user data as the login screens do, then posts
        // LoginStateEvent(true) for the tab to react to.
        LoginApi api = ApiClient.InstanceHolder.INSTANCE.getAuthApi();
        api.sendVerifyCode(phone).execute();
        ObjectCopier.INSTANCE.saveUserInfoAfterLoginOrBinding(app(),
                api.verifyRegisterCode(phone, BackendStandIn.verifyCodeFor(phone)).execute().body().mData);
        EventBus.getDefault().post(new LoginStateEvent(true));
        return my;
    }

    /** Builds the last started activity of class cls. */
    private static <T extends Activity> T started(Class<T> cls) {
        Intent found = null;
        // Drains every started Intent and keeps the last one of cls; the others are dropped, so
        // later calls only see newer starts.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            found = cls.getName().equals(i.getComponent().getClassName()) ? i : found;
        }
        assertNotNull(cls.getSimpleName() + " started", found);
        return Robolectric.buildActivity(cls, found).setup().get();
    }

    private static <T extends Activity> T open(View view, Class<T> cls) {
        view.performClick();
        return started(cls);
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

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits for done while the app's clock moves on a second a step (for its delayed work). */
    private static boolean withClock(BooleanSupplier done) {
        // Each poll first moves the main looper on one second so delayed work runs, then checks
        // done; polling stops after 10 s.
        return AppStart.waitFor(() -> {
            idle(1);
            return done.getAsBoolean();
        }, 10000);
    }

    private static boolean shown(int res) {
        // Compares with the latest toast only, so an older toast with the same text also counts.
        return AppStart.waitFor(() -> app().getString(res).equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static int requestsWith(String path, String param, String value) {
        // value is compared first so requests lacking the parameter count as not matching instead
        // of throwing.
        return (int) AppStart.backend().requests(path).stream().filter(r -> value.equals(r.param(param))).count();
    }

    /** Fills the phone, asks for the code, then types the code (login and binding screens). */
    private static void enterPhoneAndCode(Activity screen, String phone, String code) {
        ((EditText) screen.findViewById(R.id.id_input_account)).setText(phone);
        // The code is typed only after the backend has received the code request for this phone.
        screen.findViewById(R.id.id_get_check_num).performClick();
        assertTrue(AppStart.waitFor(() -> requestsWith("sendVerifyCode_form", "phone", phone) > 0, 10000));
        ((EditText) screen.findViewById(R.id.id_input_checknum)).setText(code);
    }

    @Test
    public void phoneLoginSavesTheTokenAndOffersRealNameCert() throws Exception {
        String phone = "13900001001";
        View my = myTab();
        LoginActivity login = open(my.findViewById(R.id.id_login), LoginActivity.class);
        enterPhoneAndCode(login, phone, BackendStandIn.verifyCodeFor(phone));
        login.findViewById(R.id.id_login).performClick();
        // The token is saved after a delay, so the clock is moved on until it appears, and it must
        // be the backend's token for this phone.
        assertTrue(withClock(() -> !prefs().getString("user_token", "").isEmpty()));
        assertEquals(BackendStandIn.tokenFor(phone), prefs().getString("user_token", ""));
        // The "my" tab shows the user; the open-app report goes out with the new login.
        assertTrue(withClock(() -> "用户1001".equals(text(my, R.id.id_login))));
        // The first_open_day report must go out carrying the new token.
        assertTrue(AppStart.waitFor(() -> AppStart.backend().requests("user/first_open_day").stream()
                .anyMatch(r -> BackendStandIn.tokenFor(phone).equals(r.header("Authorization"))), 10000));
        // The stand-in's new user is not certified and its cert switch is on.
        open(ShadowDialog.getLatestDialog().findViewById(R.id.id_confirm), RealCertActivity.class);
    }

    @Test
    public void badPhoneCountdownAndWrongCode() throws Exception {
        LoginActivity login = open(myTab().findViewById(R.id.id_login), LoginActivity.class);
        ((EditText) login.findViewById(R.id.id_input_account)).setText("1390000");
        login.findViewById(R.id.id_get_check_num).performClick();
        assertTrue(shown(R.string.phone_number_error));
        assertFalse(login.codeSent);

        // A valid phone with a wrong code: the code button stays disabled through 58 s, is enabled
        // again by 61 s, and has its label back.
        enterPhoneAndCode(login, "13900001002", "000000");
        View getCode = login.findViewById(R.id.id_get_check_num);
        assertFalse(getCode.isEnabled());
        idle(58);
        assertFalse(getCode.isEnabled());
        idle(3);
        assertTrue(getCode.isEnabled());
        assertEquals(login.getString(R.string.get_check_num), text(login, R.id.id_get_check_num));

        // Login with the wrong code shows the wrong-code toast, saves no token and keeps the
        // screen open.
        login.findViewById(R.id.id_login).performClick();
        assertTrue(withClock(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", prefs().getString("user_token", ""));
        assertFalse(login.isFinishing());
    }

    @Test
    public void weChatLoginOfAnUnboundAccountGoesThroughBinding() throws Exception {
        String phone = "13900001003";
        LoginActivity login = open(myTab().findViewById(R.id.id_login), LoginActivity.class);
        // No WeChat app is installed, so the no_wechat toast shows.
        login.findViewById(R.id.id_we_chat).performClick();
        assertTrue(shown(R.string.no_wechat));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-auth-1003";
        // WXEntryActivity finishes as soon as it has handed on the code; the binding screen is
        // started afterwards.
        assertTrue(fromWeChat(WXEntryActivity.class, resp).isFinishing());
        assertTrue(AppStart.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null, 10000));
        BindingActivity binding = started(BindingActivity.class);
        enterPhoneAndCode(binding, phone, BackendStandIn.verifyCodeFor(phone));
        binding.findViewById(R.id.id_binding).performClick();
        assertTrue(AppStart.waitFor(binding::isFinishing, 10000));
        // weixin_bind must carry the WeChat code once, and the phone's token must be saved.
        assertEquals(1, requestsWith("weixin_bind", "auth_code", resp.code));
        assertEquals(BackendStandIn.tokenFor(phone), prefs().getString("user_token", ""));
        // The activity started after binding gets isClose set to true.
        assertTrue(shadowOf(app()).getNextStartedActivity().getBooleanExtra("isClose", false));
    }

    @Test
    public void qqLoginSendsTheQqTokenAndBindsAnUnboundAccount() throws Exception {
        // Registering the QQ agent activity makes the QQ app look installed, so id_qq starts it
        // for a result.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity"));
        LoginActivity login = open(myTab().findViewById(R.id.id_login), LoginActivity.class);
        login.findViewById(R.id.id_qq).performClick();
        Intent asked = shadowOf(login).getNextStartedActivityForResult().intent;
        // Cleared so started() only sees activities started after the QQ reply.
        shadowOf(app()).clearNextStartedActivities();
        // The reply carries key_response, a JSON object with access_token.
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putExtra("key_response", "{\"access_token\":\"qq-token-1004\"}"));
        assertTrue(AppStart.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null, 10000));
        assertEquals(1, requestsWith("qq_login", "auth_code", "qq-token-1004"));
        BindingActivity binding = started(BindingActivity.class);
        // The binding screen gets type 2 and the QQ token as authCode.
        assertEquals(2, binding.bindingType);
        assertEquals("qq-token-1004", binding.authCode);
    }

    @Test
    public void realNameCertFromSettings() throws Exception {
        SettingActivity setting = open(myTabOf("13900001005").findViewById(R.id.id_setting_layout), SettingActivity.class);
        assertEquals(setting.getString(R.string.no_cert), text(setting, R.id.id_name_cert));
        RealCertActivity cert = open(setting.findViewById(R.id.id_name_cert_layout), RealCertActivity.class);
        ((EditText) cert.findViewById(R.id.id_input_cert)).setText("110101199001011234");
        ((EditText) cert.findViewById(R.id.id_input_name)).setText("Zhang San");
        // With a Latin-letter name submit stays disabled; once the Chinese name is typed it is
        // enabled.
        assertFalse(cert.findViewById(R.id.id_submit).isEnabled());
        ((EditText) cert.findViewById(R.id.id_input_name)).setText("张三");
        cert.findViewById(R.id.id_submit).performClick();
        assertTrue(shown(R.string.cert_success));
        assertTrue(cert.isFinishing());
        assertTrue(prefs().getBoolean("user_cert", false));
        assertEquals(setting.getString(R.string.already_cert), text(setting, R.id.id_name_cert));
    }

    @Test
    public void settingsClearCacheAndLogout() throws Exception {
        SettingActivity setting = open(myTabOf("13900001006").findViewById(R.id.id_setting_layout), SettingActivity.class);
        // A 1 MiB file (1 << 20 = 1,048,576 bytes) in the cache directory; after clearing it must
        // be gone and the size must read 0.0M.
        File cached = new File(StorageUtils.cacheDir, "cached.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1 << 20]);
        }
        setting.findViewById(R.id.id_clear_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_confirm).performClick();
        assertFalse(cached.exists());
        assertEquals("0.0M", text(setting, R.id.id_cache_text));

        // After logout id_logout must be hidden; the default "x" tells a token set to "" apart
        // from a removed key.
        setting.findViewById(R.id.id_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_confirm).performClick();
        assertTrue(AppStart.waitFor(() -> setting.findViewById(R.id.id_logout).getVisibility() == View.GONE, 10000));
        assertEquals("", prefs().getString("user_token", "x"));
    }

    @Test
    public void boundAccountsShowWeChatOnceItsReplyIsBound() throws Exception {
        SettingActivity setting = open(myTabOf("13900001007").findViewById(R.id.id_setting_layout), SettingActivity.class);
        AuthAccountActivity accounts = open(setting.findViewById(R.id.id_account_layout), AuthAccountActivity.class);
        String unbound = accounts.getString(R.string.no_binding);
        assertTrue(AppStart.waitFor(() -> unbound.equals(text(accounts, R.id.id_wechat_account)), 10000));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-auth-1007";
        // The WeChat reply arrives while the accounts screen is open; the row must switch to
        // WeChat after one user_bind_weixin request with that code.
        fromWeChat(WXEntryActivity.class, resp);
        assertTrue(AppStart.waitFor(() -> "WeChat".equals(text(accounts, R.id.id_wechat_account)), 10000));
        assertEquals(1, requestsWith("login/user_bind_weixin", "auth_code", resp.code));
    }

    @Test
    public void feedbackIsSubmittedWithItsType() throws Exception {
        FeedBackActivity feedback = open(myTabOf("13900001008").findViewById(R.id.id_feedback_layout), FeedBackActivity.class);
        EditText content = feedback.findViewById(R.id.id_edit_feedback);
        View submit = feedback.findViewById(R.id.id_submit_feedback);
        // Feedback type 2 is chosen; content of one character is rejected with the
        // feedback_content_less toast.
        feedback.findViewById(R.id.id_select_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_feedback_2).performClick();
        content.setText("短");
        submit.performClick();
        assertTrue(shown(R.string.feedback_content_less));
        content.setText("画面偶尔会卡顿一下，希望改进");
        // A screenshot picked from the Downloads provider, whose document id is not a number.
        ComponentName downloads = new ComponentName("com.android.providers.downloads", "DownloadStorageProvider");
        shadowOf(app().getPackageManager()).addProviderIfNotPresent(downloads).authority = "com.android.providers.downloads.documents";
        shadowOf(app().getPackageManager()).addIntentFilterForProvider(downloads, new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        feedback.findViewById(R.id.id_add_feedback_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_select_photo).performClick();
        shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "msf:42")));
        submit.performClick();
        assertTrue(shown(R.string.feedback_success));
        assertTrue(feedback.isFinishing());
        // The backend must hold a feedback with this phone, type 2 and the content.
        assertTrue(AppStart.backend().feedbacks().stream().anyMatch(f -> f.get("phone").getAsString().equals("13900001008")
                && f.get("type").getAsString().equals("2") && f.get("content").getAsString().equals("画面偶尔会卡顿一下，希望改进")));
    }

    /** The recharge page of a logged-in user, its gears loaded and the agreement checked. */
    private static ChargerActivity charger(String phone) throws Exception {
        ChargerActivity charger = open(myTabOf(phone).findViewById(R.id.id_charger_layout), ChargerActivity.class);
        RecyclerView gears = charger.findViewById(R.id.id_recycler_view);
        // Waits until the gear list holds three items, then checks the agreement box.
        assertTrue(AppStart.waitFor(() -> gears.getAdapter().getItemCount() == 3, 10000));
        ((CheckBox) charger.findViewById(R.id.id_agree_checkbox)).setChecked(true);
        return charger;
    }

    private static boolean payFailShown() {
        // True once the latest dialog is showing with an id_title whose text is pay_fail_title.
        return AppStart.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.id_title) != null
                    && app().getString(R.string.pay_fail_title).equals(text(d.getWindow().getDecorView(), R.id.id_title));
        }, 10000);
    }

    @Test
    public void rechargeByWeChatPayAndAlipayEndsUnpaid() throws Exception {
        ChargerActivity charger = charger("13900001009");
        assertEquals("用户1009", text(charger, R.id.id_nick_name));
        ((CheckBox) charger.findViewById(R.id.id_agree_checkbox)).setChecked(false);
        charger.findViewById(R.id.id_confirm_charger).performClick();
        assertTrue(shown(R.string.please_select_charger_policy));
        ((CheckBox) charger.findViewById(R.id.id_agree_checkbox)).setChecked(true);
        charger.findViewById(R.id.id_confirm_charger).performClick();
        // WeChat Pay: a unified_wx order with charge_id 1; the cancel reply must finish
        // WXPayEntryActivity and show the failure dialog.
        assertTrue(AppStart.waitFor(() -> requestsWith("user/order/unified_wx", "charge_id", "1") > 0, 10000));
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(fromWeChat(WXPayEntryActivity.class, resp).isFinishing());
        assertTrue(payFailShown());
        ShadowDialog.getLatestDialog().dismiss();

        // Alipay: one unified_zfb order, then a verify_sign_zfb request whose result parameter is
        // empty; the failure dialog shows.
        int verified = AppStart.backend().requests("verify_sign_zfb").size();
        charger.findViewById(R.id.id_ali_pay).performClick();
        charger.findViewById(R.id.id_confirm_charger).performClick();
        assertTrue(payFailShown());
        assertEquals(1, requestsWith("user/order/unified_zfb", "charge_id", "1"));
        assertTrue(AppStart.waitFor(() -> AppStart.backend().requests("verify_sign_zfb").size() > verified, 10000));
        assertEquals("", AppStart.backend().requests("verify_sign_zfb").get(verified).param("result"));
    }

    @Test
    public void chargeRecordsListTheUsersOrders() throws Exception {
        ChargerActivity charger = charger("13900001011");
        // An order created straight through the API; its billId is what the record row must show.
        String billId = ApiClient.InstanceHolder.INSTANCE.getAppApi().createAlipayOrder(1, 2).execute().body().data.billId;
        FragmentContainerActivity records = open(charger.findViewById(R.id.id_save), FragmentContainerActivity.class);
        RecyclerView list = records.findViewById(R.id.recyclerView);
        assertTrue(AppStart.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10000));
        // Row 0 is bound by hand into a new holder so its texts can be read.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        // The row reads charger_order formatted with the billId and the charger_created status.
        assertEquals(records.getString(R.string.charger_order, billId), text(row.itemView, R.id.id_charger_order));
        assertEquals(records.getString(R.string.charger_created), text(row.itemView, R.id.id_charger_status));
    }

    @Test
    public void anExpiredLoginIsDroppedAndTheMyTabLogsOut() throws Exception {
        View my = myTab();
        // An expired token is saved and the login event posted; the tab must fall back to login,
        // hide id_edit, clear the token, and have sent user/detail with the expired token.
        prefs().edit().putString("user_token", "expired-token").putString("user_phone", "13900001012").commit();
        EventBus.getDefault().post(new LoginStateEvent(true));
        assertTrue(AppStart.waitFor(() -> app().getString(R.string.login).equals(text(my, R.id.id_login)), 10000));
        assertEquals(View.GONE, my.findViewById(R.id.id_edit).getVisibility());
        assertEquals("", prefs().getString("user_token", "x"));
        assertTrue(AppStart.backend().requests("user/detail").stream().anyMatch(r -> "expired-token".equals(r.header("Authorization"))));
    }
}
