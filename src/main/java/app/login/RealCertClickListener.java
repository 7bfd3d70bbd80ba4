/*
 * Click handler on the login screen that opens RealCertActivity through its static start helper,
 * passing false, and then finishes LoginActivity.
 */
package app.login;

import android.view.View;

import com.calnelor.zennorio.login.LoginActivity;
import com.calnelor.zennorio.login.RealCertActivity;

public class RealCertClickListener implements View.OnClickListener {
    public final LoginActivity loginActivity;

    public RealCertClickListener(LoginActivity activity) {

        this.loginActivity = activity;
    }

    @Override
    public void onClick(View view) {
        RealCertActivity.start(loginActivity, false);
        // The activity is finished only after the launch call, so the login screen closes behind
        // the newly started real-certification screen.
        this.loginActivity.finish();
    }
}
