package common.game.app.login.qq;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Starts a QQ authorization from the given activity. The answer comes back to the activity's
 * onActivityResult (request code 11101), which hands it to QqAuth.handleActivityResult with the
 * same listener. Used for the QQ login (LoginActivity) and the QQ binding (AuthAccountActivity).
 */
public class QqLogin {
    /** No QQ app id is set in this project; this placeholder stands where it goes. */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public final Activity activity;

    public QqLogin(Activity activity) {
        this.activity = activity;
    }

    public void login(IUiListener listener) {
        Tencent tencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext());
        tencent.login(activity, "all", listener);
    }
}
