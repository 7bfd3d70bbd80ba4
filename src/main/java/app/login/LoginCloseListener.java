/*
 * Click handler that closes the login screen by finishing the LoginActivity given to its
 * constructor.
 */
package app.login;

import android.view.View;

import com.calnelor.zennorio.login.LoginActivity;

public class LoginCloseListener implements View.OnClickListener {
    public final LoginActivity loginActivity;

    public LoginCloseListener(LoginActivity activity) {

        this.loginActivity = activity;
    }

    @Override
    public void onClick(View view) {
        this.loginActivity.finish();
    }
}
