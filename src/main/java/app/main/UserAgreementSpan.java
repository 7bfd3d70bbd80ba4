/*
 * Clickable span that, when tapped in the privacy dialog text, opens the hosted user agreement
 * page in BaseWebViewActivity under the user_deal_title string.
 */
package app.main;

import android.view.View;
import android.text.style.ClickableSpan;

import com.calnelor.zennorio.BaseWebViewActivity;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.main.MainActivity;

/**
 * The "user agreement" link in the privacy dialog.
 */
public class UserAgreementSpan extends ClickableSpan {
    public final MainActivity activity;

    public UserAgreementSpan(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // Same page base as the privacy link; only the route after "#/" differs, here userpolicy.
        BaseWebViewActivity.start(activity, activity.getString(R.string.user_deal_title), "https://www.h5host.example/app/index.html#/" + "userpolicy");
    }
}
