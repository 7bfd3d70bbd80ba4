/*
 * Key listener for the info detail screen that turns a back key press into stepping back in the
 * activity's web view while it has history, consuming the event.
 */
package app.info;

import android.view.KeyEvent;
import android.view.View;

import com.calnelor.zennorio.main.info.InfoDetailActivity;

public class InfoDetailBackKeyListener implements View.OnKeyListener {
    public final InfoDetailActivity activity;


    public InfoDetailBackKeyListener(InfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {//按下
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (activity.webView.canGoBack()) {
                    activity.webView.goBack();//返回上个页面
                    return true;//已处理
                }
            }
        }
        // Returning false leaves the key to the system, so back closes the screen once there is no
        // web history.
        return false;
    }
}
