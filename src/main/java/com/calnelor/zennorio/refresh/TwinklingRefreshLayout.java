/*
 * Lets a single scrollable child be pulled down past its top to refresh, or up past its bottom to
 * load more. onInterceptTouchEvent decides whether a drag starts and which end it belongs to.
 * onTouchEvent then follows the finger by moving the child with setTranslationY and growing the
 * header or footer to match. On release the child is either held at the header or footer height
 * while refreshListener is called, or animated back to 0. While refreshing or loadingMore is set,
 * no new drag starts.
 */
package com.calnelor.zennorio.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import app.ui.refresh.HeaderAnimationListener;

/**
 * Pull-to-refresh container in the manner of tkrefreshlayout: its content view (the first child
 * from the layout XML) is dragged down to refresh and up to load more. The header shows a
 * HeaderRefreshView and the footer a BottomLoadView. The owner ends a refresh or load by clearing
 * refreshing / loadingMore, telling pullListener and animating the content back.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    /**
     * While true, touches pass straight to the child and header offset updates are ignored.
     */
    public boolean refreshing = false;
    public boolean loadingMore = false;
    public View targetView;
    /**
     * 1 while the header is pulled or refreshing, 2 for the footer.
     */
    public int state = 0;
    public FrameLayout headerLayout;
    public FrameLayout footerLayout;
    /**
     * This is the pull needed to trigger a refresh and the position held during it; maxHeadHeight
     * caps the pull. The footer fields pair the same way.
     */
    public float headHeight;
    public float maxHeadHeight;
    public float bottomHeight;
    public float maxBottomHeight;
    public PullListener pullListener;

    public boolean enableRefresh = true;
    public boolean enableLoadmore = true;
    public OnRefreshListener refreshListener;

    public HeaderRefreshView headerView;
    public BottomLoadView bottomView;

    /**
     * Reset to the finger position when a drag starts, so the pulled offset counts from zero
     * rather than including the touch slop.
     */
    public float touchStartY;
    /**
     * True from the intercepted move until release; while false, onTouchEvent handles nothing
     * itself.
     */
    public boolean dragging = false;
    public int touchSlop;

    public TwinklingRefreshLayout(Context context) {
        this(context, null, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp: at density 3.0 the header needs 180 px and stops at 360 px, and the
        // footer needs 150 px and stops at 300 px.
        headHeight = 60 * density;
        maxHeadHeight = 120 * density;
        bottomHeight = 50 * density;
        maxBottomHeight = 100 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        headerLayout = new FrameLayout(context);
        // Height 0 hides the header until moveTarget sets its height to the pulled distance.
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        headerParams.gravity = Gravity.TOP;
        headerView = new HeaderRefreshView(context);
        headerLayout.addView(headerView);
        addView(headerLayout, headerParams);

        footerLayout = new FrameLayout(context);
        LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        footerParams.gravity = Gravity.BOTTOM;
        bottomView = new BottomLoadView(context);
        footerLayout.addView(bottomView);
        addView(footerLayout, footerParams);

        pullListener = new PullListener() {
            @Override
            public void onRefreshFinished() {
                headerView.onFinish();
            }

            @Override
            public void onLoadMoreFinished() {
                bottomView.onFinish();
            }

            // During a drag the header follows with animateOffset, otherwise with
            // setOffsetWithDuration. Once refreshing, it keeps the offset set at release.
            @Override
            public void onHeaderOffsetChanged(TwinklingRefreshLayout layout, float fraction) {
                if (refreshing) {
                    return;
                }
                if (dragging) {
                    headerView.animateOffset(fraction, maxHeadHeight, headHeight);
                } else {
                    headerView.setOffsetWithDuration(fraction, maxHeadHeight, headHeight);
                }
            }

            @Override
            public void onFooterOffsetChanged(TwinklingRefreshLayout layout, float fraction) {
                if (!loadingMore) {
                    bottomView.animateOffset(fraction, maxBottomHeight, bottomHeight);
                }
            }
        };
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The header and footer frames are added in the constructor, before the XML children, so
        // the loop skips them and takes the first inflated child.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerLayout && child != footerLayout) {
                targetView = child;
                break;
            }
        }
        // The header and footer are drawn above the content.
        headerLayout.bringToFront();
        footerLayout.bringToFront();
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // There is no intercept without content or while a refresh or load is running, so the list
        // scrolls normally.
        if (targetView == null || refreshing || loadingMore) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - touchStartY;
                // A downward move beyond the touch slop starts a refresh drag only when the child
                // cannot scroll further up, that is, when it is at its top.
                if (dy > touchSlop && enableRefresh && !targetView.canScrollVertically(-1)) {
                    state = 1;
                    dragging = true;
                    touchStartY = ev.getY();
                    return true;
                }
                // In the mirror case, an upward move at the bottom of the child starts a load
                // drag.
                if (dy < -touchSlop && enableLoadmore && !targetView.canScrollVertically(1)) {
                    state = 2;
                    dragging = true;
                    touchStartY = ev.getY();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        float dy = event.getY() - touchStartY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (state == 1) {
                    // The child moves half the finger distance, capped. At density 3.0 a 300 px
                    // drag gives 150 px, and anything over 720 px stops at 360.
                    float offset = Math.max(0, Math.min(dy / 2, maxHeadHeight));
                    moveTarget(offset);
                } else if (state == 2) {
                    // The footer pull is the negated upward drag, applied as a negative
                    // translation so the child moves up.
                    float offset = Math.max(0, Math.min(-dy / 2, maxBottomHeight));
                    moveTarget(-offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The absolute value is taken because a footer pull leaves a negative translation.
                float offset = Math.abs(targetView.getTranslationY());
                if (state == 1) {
                    // Without a refreshListener, even a full pull springs back.
                    if (offset >= headHeight && refreshListener != null) {
                        refreshing = true;
                        // The child stays lowered by headHeight and the header is set to its full
                        // offset while the owner refreshes.
                        animateTargetTo(this, headHeight);
                        headerView.setOffset(maxHeadHeight, headHeight);
                        refreshListener.onRefresh(this);
                    } else {
                        animateTargetTo(this, 0f);
                    }
                } else if (state == 2) {
                    if (offset >= bottomHeight && refreshListener != null) {
                        loadingMore = true;
                        animateTargetTo(this, -bottomHeight);
                        bottomView.setOffset(maxBottomHeight, bottomHeight);
                        refreshListener.onLoadMore(this);
                    } else {
                        animateTargetTo(this, 0f);
                    }
                }
                return true;
        }
        return true;
    }

    public final void moveTarget(float translationY) {
        targetView.setTranslationY(translationY);
        int height = (int) Math.abs(translationY);
        if (state == 1) {
            headerLayout.getLayoutParams().height = height;
            headerLayout.requestLayout();
            // A fraction of 1 means the trigger height: 150 px of 180 gives about 0.83.
            pullListener.onHeaderOffsetChanged(this, height / headHeight);
        } else if (state == 2) {
            footerLayout.getLayoutParams().height = height;
            footerLayout.requestLayout();
            pullListener.onFooterOffsetChanged(this, height / bottomHeight);
        }
    }

    /**
     * Animates the content's translation to the given value over 300 ms; the header or footer
     * follows through HeaderAnimationListener.
     */
    public static void animateTargetTo(final TwinklingRefreshLayout layout, float to) {
        if (layout.targetView == null) {
            return;
        }
        // The animation starts from the current translation, so a release mid-pull animates from
        // there.
        ValueAnimator animator = ValueAnimator.ofFloat(layout.targetView.getTranslationY(), to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layout.targetView.setTranslationY((float) animation.getAnimatedValue());
            }
        });
        animator.addUpdateListener(new HeaderAnimationListener(layout));
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Drives the header and footer views; the list controller calls the finish methods.
     */
    public interface PullListener {
        void onRefreshFinished();

        void onLoadMoreFinished();

        void onHeaderOffsetChanged(TwinklingRefreshLayout layout, float fraction);

        void onFooterOffsetChanged(TwinklingRefreshLayout layout, float fraction);
    }

    /**
     * Both callbacks are empty, so a listener overrides only the one it needs.
     */
    public abstract static class OnRefreshListener {
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        }

        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        }
    }
}
