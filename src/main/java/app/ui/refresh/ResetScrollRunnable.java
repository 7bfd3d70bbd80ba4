/*
 * Runnable that showData posts after a refresh ends; it returns the layout's target to offset 0
 * through animateTargetTo.
 */
package app.ui.refresh;

import com.calnelor.zennorio.refresh.TwinklingRefreshLayout;

public class ResetScrollRunnable implements Runnable {

    public final TwinklingRefreshLayout layout;

    public ResetScrollRunnable(TwinklingRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        TwinklingRefreshLayout.animateTargetTo(layout, 0.0f);
    }
}
