package common.social.qq;

import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Hands the QQ app's answer, delivered to onActivityResult, to the listener of the authorization.
 */
public class QqAuth {

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode == Tencent.REQUEST_LOGIN) {
            Tencent.handleResultData(data, listener);
        }
    }
}
