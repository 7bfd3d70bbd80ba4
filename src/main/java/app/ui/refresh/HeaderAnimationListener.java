/*
 * Keeps the header or footer height of a TwinklingRefreshLayout equal to the absolute vertical
 * translation of its target view on each animation frame, and reports the offset ratio to the pull
 * listener. State 1 drives the header and state 2 the footer; any other state changes nothing.
 */
package app.ui.refresh;

import android.animation.ValueAnimator;

import com.calnelor.zennorio.refresh.TwinklingRefreshLayout;

public class HeaderAnimationListener implements ValueAnimator.AnimatorUpdateListener{

    public final TwinklingRefreshLayout layout;

    public HeaderAnimationListener(TwinklingRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) layout.targetView.getTranslationY();
        // Math.abs keeps the height non-negative whichever direction the target is translated.
        value = Math.abs(value);
        if (layout.state == 1) {
            layout.headerLayout.getLayoutParams().height = value;
            layout.headerLayout.requestLayout();
            if (layout.pullListener != null) {
                layout.pullListener.onHeaderOffsetChanged(layout, value / layout.headHeight);
            }
        } else if (layout.state == 2) {
            layout.footerLayout.getLayoutParams().height = value;
            layout.footerLayout.requestLayout();
            if (layout.pullListener != null) {
                layout.pullListener.onFooterOffsetChanged(layout, value / layout.bottomHeight);
            }
        }
    }
}
