package com.calnelor.zennorio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.overlay.IndicatorPageListener;

/**
 * Row of dots under a ViewPager; the filled dot marks the current page. IndicatorPageListener maps
 * pager positions to dot indexes (itemCount pages; with infiniteLoop the adapter holds two extra
 * edge pages) and calls updateIndicator.
 */
public class ViewPagerIndicator extends View {

    /** Move the dot while the page is dragged; otherwise it moves when a page is selected. */
    public boolean followScroll = false;
    public boolean dragNext = true;
    public int itemCount = 0;
    public boolean infiniteLoop = false;

    public int position = 0;
    public float offset = 0f;
    public float radius;
    public float spacing;
    public Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ViewPager viewPager;
    public IndicatorPageListener pageListener;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 12 * density;
        normalPaint.setColor(0x80FFFFFF);
        selectedPaint.setColor(0xFFFFFFFF);
    }

    /**
     * Attaches to the pager once (a second call with the same pager only re-reads the page count).
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != pager) {
            if (viewPager != null && pageListener != null) {
                viewPager.removeOnPageChangeListener(pageListener);
            }
            viewPager = pager;
            pageListener = new IndicatorPageListener(this);
            pager.addOnPageChangeListener(pageListener);
        }
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter != null ? adapter.getCount() : 0;
        itemCount = infiniteLoop ? Math.max(0, count - 2) : count;
        int current = pager.getCurrentItem();
        if (infiniteLoop) {
            current = current == 0 ? itemCount - 1 : (current == itemCount + 1 ? 0 : current - 1);
        }
        updateIndicator(0, itemCount > 0 ? Math.max(0, current) % itemCount : 0, dragNext);
        requestLayout();
    }

    public void updateIndicator(float offset, int position, boolean dragNext) {
        this.offset = offset;
        this.position = position;
        this.dragNext = dragNext;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (Math.max(itemCount, 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemCount <= 0) {
            return;
        }
        float start = (getWidth() - itemCount * spacing) / 2f + spacing / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < itemCount; i++) {
            canvas.drawCircle(start + i * spacing, cy, radius, normalPaint);
        }
        // While dragging from the last page to the first the dot goes back to the start.
        float selected = position + offset;
        if (selected > itemCount - 1) {
            selected = dragNext ? 0 : itemCount - 1;
        }
        canvas.drawCircle(start + selected * spacing, cy, radius, selectedPaint);
    }
}
