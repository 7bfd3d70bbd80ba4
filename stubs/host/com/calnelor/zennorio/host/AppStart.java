/*
 * Host start (stand-in for the phone, test class path): runs the app under Robolectric the way Android
 * starts it. It starts the backend stand-in on 127.0.0.1 and points the app's settings at it, launches
 * the launcher activity that the manifest names (the Application is created first, as on a device),
 * follows the activities it starts, prints the activity shown and writes a PNG of the screen to
 * target/start.png. Tests start the app through launch() too. README: the start command.
 * Robolectric makes a new Application for each test in the same JVM, where a device runs one per process: before
 * each test's Application is created (onSetupApplicationState, registered in META-INF/services), this drops the
 * per-process state of the analytics SDK, as a new process starts without it.
 */
package com.calnelor.zennorio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.analyticssdk.BaseSdk;
import com.obvivex.analyticssdk.core.AppInfoStore;
import com.obvivex.analyticssdk.core.SdkEntry;
import com.obvivex.analyticssdk.data.Database;
import com.obvivex.analyticssdk.data.StatusManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart implements TestEnvironmentLifecyclePlugin {

    private static BackendStandIn backend;

    /** The one backend stand-in of this JVM, started (and the settings pointed at it) before the Application is created. */
    public static synchronized BackendStandIn backend() {
        if (backend == null) {
            backend = new BackendStandIn();
            try {
                backend.start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    @Override
    public void onSetupApplicationState() {
        try {
            Database.cancelRemoteTask();
            Database.runAfterInit(() -> {
                try {
                    ((Database) staticField(Database.class, "helper").get(null)).close();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
            staticField(BaseSdk.class, "sdkEntry").set(null, new SdkEntry());
            staticField(StatusManager.class, "instance").set(null, null);
            staticField(AppInfoStore.class, "instance").set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field staticField(Class<?> cls, String name) throws NoSuchFieldException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @BeforeClass
    public static void startBackend() {
        backend();
    }

    /** Runs the main looper and the app's background work until done() holds or the time is up. */
    public static boolean waitFor(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * Launches the manifest's launcher activity as Android would (the user has granted the permissions the
     * manifest asks for) and follows the activities each one starts; returns the activity shown last.
     */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        for (int i = 0; i < 5 && intent != null; i++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(cls, intent).setup().get();
            Activity current = shown;
            waitFor(() -> current.isFinishing() || shadowOf(app).peekNextStartedActivity() != null, 3000);
            intent = shadowOf(app).getNextStartedActivity();
        }
        return shown;
    }

    /** Draws the activity's window to a PNG file. */
    public static void screenshot(Activity activity, String path) throws Exception {
        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    private static void collectTexts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" | ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Activity shown = launch();
        waitFor(() -> false, 2000);
        StringBuilder texts = new StringBuilder();
        collectTexts(shown.getWindow().getDecorView(), texts);
        System.out.println("Activity shown: " + shown.getClass().getName());
        System.out.println("Texts on screen:" + texts);
        screenshot(shown, "target/start.png");
        System.out.println("Screen written to target/start.png");
    }
}
