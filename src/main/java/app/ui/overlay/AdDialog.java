/*
 * Shows a non-cancelable ad dialog: tapping its image opens a web page, and its close label only
 * works once a countdown ends. The constructor builds the views and the AdCountDownTimer, show()
 * resizes the window and starts the timer, and dismiss() cancels the timer before closing. The
 * canDismiss flag is shared state: the timer writes it on each tick and at finish, and the close
 * label's click handler reads it.
 */
package app.ui.overlay;

import android.app.AlertDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.util.DeviceUtil;

import com.calnelor.zennorio.BaseWebViewActivity;
import com.calnelor.zennorio.R;

public class AdDialog extends AlertDialog {

    public boolean canDismiss = false;
    public CountDownTimer countDownTimer;

    public AdDialog(@NonNull Context context, long duration, String image, String url) {
        super(context);
        // The duration arrives in seconds and is turned into milliseconds for the timer; zero or
        // negative falls back to 6000 ms, so 3 becomes 3000 ms.
        if (duration <= 0) {
            duration = 6000;
        } else {
            duration = duration * 1000;
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_xiaowuyun_ad, null);
        final TextView textView = rootView.findViewById(R.id.id_cancel);
        textView.setOnClickListener(v -> {
            if (canDismiss) {
                dismiss();
            }
        });

        ImageView mIvAd = rootView.findViewById(R.id.iv_ad);
        RequestOptions options = new RequestOptions().transforms(new Transformation[]{new CenterCrop(), new RoundedCorners(DeviceUtil.dpToPx(context, 3))});
        Glide.with(context).load(image).apply(options).into(mIvAd);
        // Tapping the image opens the page and dismisses at once, without checking canDismiss, so
        // it does not wait for the countdown.
        mIvAd.setOnClickListener(v -> {
            BaseWebViewActivity.start(context, "", url);
            dismiss();

        });
        setView(rootView);
        // With both turned off, the back key and outside touches cannot close the dialog, leaving
        // the countdown gate on the close label.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        countDownTimer = new AdCountDownTimer(this, duration, 1000, textView);
    }

    @Override
    public void dismiss() {
        // Cancelling first stops later ticks or onFinish from updating the label of a dialog that
        // is already closed.
        countDownTimer.cancel();
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        final Window dialogWindow = this.getWindow();
        //去掉默认对话框的padding
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        //设置透明
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        //开始倒计时
        countDownTimer.start();
    }
}
