/*
 * Contract for a header view that a refresh layout positions by offset, animates and tells when a
 * refresh has finished.
 */
package app.ui.refresh;

import android.view.View;

public interface RefreshHeader {

    View getView();

    void animateOffset(float offset, float height, float headerHeight);

    void onFinish();

    void setOffset(float layoutPosY, float layoutHeight);

    void setOffsetWithDuration(float layoutPosY, float layoutHeight, float duration);
}
