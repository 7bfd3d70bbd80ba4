/*
 * Supplies a load-more footer that inflates one fixed row and shows it at full width. Every offset
 * and finish callback is empty, so its look never changes while the list is dragged, and getView
 * hands the footer itself to the refresh container.
 */
package com.calnelor.zennorio.refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.refresh.RefreshFooter;

import com.calnelor.zennorio.R;

public class BottomLoadView extends FrameLayout implements RefreshFooter {

    public BottomLoadView(@NonNull Context context) {
        super(context, null, 0);
        // Inflated without attaching so the row keeps its own layout parameters, then added to
        // this frame on the next lines.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_load_more_layout, this, false);
        ProgressBar loadAnim = itemView.findViewById(R.id.load_anim);
        TextView loadText = itemView.findViewById(R.id.load_text);
        addView(itemView);
        // Full width, with the height of the inflated row.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
    }

    /**
     * The footer keeps the same appearance throughout, so finishing needs no reset.
     */
    @Override
    public void onFinish() {

    }

    @Override
    public void setOffset(float offset, float maxBottomHeight) {

    }

    @Override
    public void setOffsetWithDuration(float offset, float maxBottomHeight, float bottomHeight) {

    }

    @Override
    public void animateOffset(float toOffset, float maxBottomHeight, float bottomHeight) {

    }

    @NonNull
    @Override
    public View getView() {
        // The footer itself is the view the container adds.
        return this;
    }
}
