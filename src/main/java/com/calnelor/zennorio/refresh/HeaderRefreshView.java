/*
 * Draws a pull-to-refresh header with an arrow, a status line, a loading indicator and a "last
 * refreshed" time. animateOffset drives the status text and arrow rotation during a pull and fills
 * the time label once per pull, gated by timeUpdatePending. setOffset switches to the loading
 * state, and setOffsetWithDuration brings the arrow back below offset 1.0. onFinish records the
 * refresh time and re-arms the time label.
 */
package com.calnelor.zennorio.refresh;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.refresh.RefreshHeader;
import app.net.packet.GameUtils;

import com.calnelor.zennorio.R;

public class HeaderRefreshView extends FrameLayout implements RefreshHeader {
    public ImageView arrowView;
    public TextView statusText;
    public ProgressBar loadingView;
    public TextView timeText;
    /**
     * Set again after a finish or a pull below 1.0, so the label is rebuilt at most once per
     * gesture.
     */
    public boolean timeUpdatePending = true;
    /**
     * Starts at construction time, so the first label counts from when the view was made.
     */
    public long lastRefreshTime = System.currentTimeMillis();
    public HeaderRefreshView(@NonNull Context context) {
        super(context,null,0);
       View view = View.inflate(getContext(), R.layout.view_refresh_header, null);
        arrowView = view.findViewById(R.id.iv_arrow);
        statusText = view.findViewById(R.id.tv_text);
        loadingView = view.findViewById(R.id.iv_loading);
        timeText = view.findViewById(R.id.tv_time);
        addView(view);
    }

    @Override
    public void onFinish() {
        // The next drag recomputes the label from this new timestamp.
        timeUpdatePending = true;
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void setOffset(float offset, float maxHeadHeight) {
        statusText.setText(refreshingText);
        arrowView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOffsetWithDuration(float offset, float maxHeadHeight, float headHeight) {
        // Only below 1.0 are the pull text and arrow restored. The visibility swap runs only when
        // the arrow is hidden, after setOffset showed the loading indicator.
        if (offset < 1.0f) {
            statusText.setText(pullText);
            arrowView.setRotation(headHeight*offset/maxHeadHeight*180.0f);
            if (arrowView.getVisibility() == View.GONE) {
                arrowView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void animateOffset(float toOffset, float maxHeadHeight, float headHeight) {
        // For example, elapsed 150000 ms gives 150000/1000/60 = 2 and the minutes suffix. 3 hours
        // or more but under 24 gives hours, and 24 hours or more gives a yyyy-MM-dd date.
        if (timeUpdatePending) {
            timeUpdatePending = false;
            StringBuffer stringBuffer = new StringBuffer();
            long elapsed = System.currentTimeMillis() - lastRefreshTime;
            if (elapsed <1000*60) {
                stringBuffer.append("刚刚");
            } else if (elapsed >=1000*60 && elapsed < 1000 * 60 * 60) {
                stringBuffer.append(elapsed / 1000 / 60 + "分钟前");
            } else if (elapsed >= 1000 * 60 * 60 && elapsed < 1000 * 60 * 60 * 24) {
                stringBuffer.append(elapsed / 1000 / 60 / 60 + "小时前");
            } else if (elapsed >= 1000 * 60 * 60 * 24) {
                stringBuffer.append(GameUtils.formatDate(lastRefreshTime, "yyyy-MM-dd"));
            }
            timeText.setText("上次刷新:" + stringBuffer.toString());
        }
        // An offset of exactly 1.0 changes neither text. Only offsets below 1.0 re-arm the time
        // label.
        if (toOffset < 1.0f) {
            timeUpdatePending = true;
            statusText.setText(pullText);
        }
        if (toOffset > 1.0f) {
            statusText.setText(releaseText);
        }
        // Rotation is headHeight*toOffset/maxHeadHeight*180. For example, headHeight 1, toOffset 0.5
        // and maxHeadHeight 1 give 90 degrees.
        arrowView.setRotation(headHeight*toOffset/maxHeadHeight*180.0f);
    }
    /**
     * These field initializers run before the constructor body, so the texts are set before any
     * callback.
     */
    public String pullText = "下拉刷新";
    public String releaseText = "释放刷新";
    public String refreshingText = "正在刷新";
    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
