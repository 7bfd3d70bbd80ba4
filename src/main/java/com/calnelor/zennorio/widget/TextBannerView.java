/*
 * Wraps a ViewFlipper that holds one single-line TextView per text: setDatas rebuilds the
 * children, start begins the timed flipping, and getCurrentPosition reads which child is shown so
 * a tap can be reported. setDatas stops the flipper, so start has to be called again after each
 * data change.
 */
package com.calnelor.zennorio.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.ui.overlay.TextBannerClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-line text banner: shows one text of dataList at a time and flips upwards to the next one
 * every 3 s. A tap reports the displayed index to itemClickListener.
 */
public class TextBannerView extends FrameLayout {

    public ViewFlipper viewFlipper;
    public BannerItemClickListener itemClickListener;
    /**
     * Starts empty, so start and the click path work before any setDatas call.
     */
    public List<String> dataList = new ArrayList<>();

    public TextBannerView(Context context) {
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewFlipper = new ViewFlipper(context);
        viewFlipper.setFlipInterval(3000);
        viewFlipper.setInAnimation(slide(1f, 0f));
        viewFlipper.setOutAnimation(slide(0f, -1f));
        viewFlipper.setOnClickListener(new TextBannerClickListener(this));
        addView(viewFlipper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Offsets are fractions of the view's own height: the in animation from 1 to 0 rises from
     * below, and the out animation from 0 to -1 leaves upward, each taking 500 ms of the 3000 ms
     * interval.
     */
    public static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    /**
     * Replaces the texts; the banner starts again at the first one.
     */
    public void setDatas(List<String> datas) {
        viewFlipper.stopFlipping();
        viewFlipper.removeAllViews();
        // A null list becomes an empty one, which leaves the banner blank.
        dataList = datas != null ? datas : new ArrayList<>();
        for (String text : dataList) {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            viewFlipper.addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Starts flipping when there is more than one text.
     */
    public void start() {
        // With a single text there is nothing to flip to; the isFlipping check keeps a second call
        // from restarting the timer.
        if (dataList.size() > 1 && !viewFlipper.isFlipping()) {
            viewFlipper.startFlipping();
        }
    }

    public int getCurrentPosition() {
        // Children are added in list order, so the displayed child index is also the text's index
        // in dataList.
        return viewFlipper.getDisplayedChild();
    }

    public void setItemOnClickListener(BannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface BannerItemClickListener {
        void onItemClickListener(int position);
    }
}
