package app.main.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.net.api.ApiError;
import app.net.api.UploadTarget;
import app.ui.mvp.BasePresenter;

/**
 * Presenter of the profile edit screen. Holds the fields sent with an avatar upload
 * (UploadCallback reads them), and resultHandler, which brings save results to the view on the
 * main thread: message 1 = saved, message 2 = failed with the ApiError as obj.
 */
public class UploadPresenter extends BasePresenter<EditMyInfoView> implements UploadTarget {

    public String nickName;
    public String gender;
    public String birthday;

    public final Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ifViewAttached(view -> ((EditMyInfoView) view).onSaveSuccess());
            } else if (msg.what == 2) {
                new UploadErrorCallback(UploadPresenter.this, (ApiError) msg.obj).run();
            }
        }
    };
}
