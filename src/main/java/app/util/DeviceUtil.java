/*
 * Static device helpers covering dp and px conversion, screen ratios and status-bar styling,
 * overlay-permission checks, carrier classification from the network operator code, phone-number
 * validation, and identity strings. The device id and session id are cached in static fields for
 * the life of the process. getSessionId and getUserAgent both call getDeviceId, so they use
 * whatever id value it holds at that moment.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.obvivex.analyticssdk.BaseSdk;
import com.obvivex.analyticssdk.ObtainDeviceidCallback;
import com.calnelor.zennorio.application.ZennoRioApplication;

import app.activity.tracker.TopActivityHolder;
import app.net.packet.GameUtils;

import common.text.StrBuilder;

import java.security.SecureRandom;

public class DeviceUtil {
    /**
     * Filled on the first getSessionId call and then returned unchanged; resetting it to empty
     * makes the next call build a new id.
     */
    public static String cachedSessionId = "";
    /**
     * Written by the device-id callback; while it is empty, each getDeviceId call requests the id
     * again.
     */
    public static String cachedDeviceId = "";

    /**
     * 根据手机分辨率从 dp 的单位转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest value: 10 dp at
        // density 2.75 is 27.5, plus 0.5 gives 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机分辨率从 px(像素) 的单位转成为 dp
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding in reverse: 100 px at density 2.75 is 36.36, plus 0.5 truncates to 36
        // dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static final String[] CHINA_MOBILE_CODES = new String[]{
            "46000",
            "46002",
            "46004",
            "46007",
            "46008"
    };

    public static final String[] CHINA_UNICOM_CODES = new String[]{
            "46003",
            "46005",
            "46011"
    };

    public static final String[] CHINA_TELECOM_CODES = new String[]{
            "46001",
            "46006",
            "46009"
    };

    public static String getDeviceId() {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }

        // The callback stores the id in cachedDeviceId. The method returns the field as it stands
        // once this request is made, so the result depends on whether the callback has already
        // run.
        BaseSdk.getDeviceId(ZennoRioApplication.instance,
                new ObtainDeviceidCallback() {
                    @Override
                    public void onReceived(String s) {
                        cachedDeviceId = s;
                    }
                });

        return cachedDeviceId;
    }

    public static String getSessionId() {
        if (!TextUtils.isEmpty(cachedSessionId)) {
            return cachedSessionId;
        }

        // The random long and the current time make each new session id differ, even for the same
        // device id; the string is passed through GameUtils.md5Hex and prefixed with "MD".
        long radomSessionValue = new SecureRandom().nextLong();
        String sessionUnMd5 = getDeviceId() + radomSessionValue + System.currentTimeMillis();
        cachedSessionId = "MD" + GameUtils.md5Hex(sessionUnMd5);

        return cachedSessionId;
    }

    public static String getUserAgent() {
        // Comma-separated fields: a fixed prefix, the Android release, brand/model, the device id,
        // then the manifest channel value.
        return StrBuilder.of("1.6.1,1,")
                .append(Build.VERSION.RELEASE).append(",")
                .append(Build.BRAND).append("/").append(Build.MODEL).append(",")
                .append(getDeviceId()).append(",")
                .append(getChannel(ZennoRioApplication.instance)).toString();
    }

    public static boolean canDrawOverlays(Context context) {
        boolean result = true;
        // Settings.canDrawOverlays exists only from API 23; older versions are reported as
        // allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = Settings.canDrawOverlays(context);
        }
        return result;
    }

    public static boolean requestOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                return true;
            } else {
                // Opens the system overlay settings for this package from the top activity. The
                // result comes back to that activity with request code 12, and false tells the
                // caller that permission is not yet held.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                TopActivityHolder.getInstance().getActivity().startActivityForResult(intent, 12);
                return false;
            }
        }
        return true;
    }

    // true when the number is empty or does not match the pattern
    public static boolean isInvalidPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return true;
        }
        // Requires exactly 11 characters, a listed 3-character prefix followed by 8 digits; a 138
        // prefix passes and gives false, while 154 is excluded and gives true.
        String regex = "^((13[0-9])|(15[^4])|(18[0-9])|(17[1-8])|(147)|(145)|(149)|(19[^4])|(166))\\d{8}$";
        return !phone.matches(regex);
    }

    public static float getScreenHeightRatio(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen height in dp divided by 360: 1920 px at density 3.0 is 640 dp, giving about 1.78.
        return (dm.heightPixels / dm.density) / 360;
    }

    public static int getStatusBarHeight(Context context) {
        // Falls back to 60 px when the platform dimen is not found, since getIdentifier returns 0
        // in that case.
        int result = 60;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static float getScreenWidthRatio(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width in dp divided by 640: 1080 px at density 3.0 is 360 dp, giving 0.5625.
        return (dm.widthPixels / dm.density) / 640;
    }

    // 1: CHINA_MOBILE_CODES, 2: CHINA_TELECOM_CODES, 0: no context or CHINA_UNICOM_CODES, -1: otherwise
    public static int getOperatorType(Context ctx) {
        if (ctx == null) {
            return 0;
        }
        TelephonyManager telManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // The lists are checked in the order CHINA_MOBILE_CODES, CHINA_UNICOM_CODES,
        // CHINA_TELECOM_CODES, and the first exact match decides the result; a null or unmatched
        // operator gives -1.
        String operator = telManager.getNetworkOperator();
        if (operator != null) {
            boolean isMobile = false, isUnicom = false, isTelecom = false;
            for (String e : CHINA_MOBILE_CODES) {
                if (e.equals(operator)) {
                    isMobile = true;
                    break;
                }
            }
            if (isMobile) {
                return 1;
            }
            for (String e : CHINA_UNICOM_CODES) {
                if (e.equals(operator)) {
                    isUnicom = true;
                    break;
                }
            }
            if (isUnicom) {
                return 0;
            }
            for (String e : CHINA_TELECOM_CODES) {
                if (e.equals(operator)) {
                    isTelecom = true;
                    break;
                }
            }
            if (isTelecom) {
                return 2;
            }
        }
        return -1;
    }

    /**
     * Below API 23 this does nothing. Light characters clear the light-status-bar flag that an
     * earlier call may have set.
     */
    public static void setStatusBarStyle(Activity activity, boolean darkCharacter, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int ui = decor.getSystemUiVisibility();
            if (darkCharacter) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // SYSTEM_UI_FLAG_LAYOUT_STABLE is added only on this branch; dark characters keep
                // all other flags as they were.
                ui = (ui & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
            decor.setSystemUiVisibility(ui);

            // color is a color resource id, resolved through the activity's resources.
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(color));
        }
    }

    public static String getChannel(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the CHANNEL meta-data entry from the manifest. A missing key yields null from
            // the Bundle; only an unknown package name falls through to the empty string.
            return appInfo.metaData.getString("CHANNEL");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

}
