/*
 * A ViewPager that asks its parent not to intercept a move while it holds more than one child
 * page, so swipes stay with the pager. It also stores a single-touch listener whose interface
 * declares no methods.
 */
package com.calnelor.zennorio.widget;

import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class InnerViewPager extends ViewPager {

    public OnSingleTouchListener singleTouchListener;

    protected InnerViewPager() {
        super(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // no single-touch callback is available; this fails with a NullPointerException
                event.getX();
                throw null;
            case MotionEvent.ACTION_UP:
                event.getX();
                throw null;
            case MotionEvent.ACTION_MOVE:
                // With one child there is nothing to swipe, so the parent may still take the move.
                if (getChildCount() > 1) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnSingleTouchListener(OnSingleTouchListener singleTouchListener) {
        this.singleTouchListener = singleTouchListener;
    }

    public interface OnSingleTouchListener {
    }

}
