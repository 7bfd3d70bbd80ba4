/*
 * Contract for a footer view that a refresh layout positions by offset, animates and tells when
 * loading has finished.
 */
package app.ui.refresh;

import android.view.View;

public interface RefreshFooter {

    void setOffset(float layoutHeight, float height);

    void setOffsetWithDuration(float layoutHeight, float height, float duration);

    void animateOffset(float offset, float height, float footerheight);

    void onFinish();


    View getView();
}
