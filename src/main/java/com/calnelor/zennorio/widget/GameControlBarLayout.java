package com.calnelor.zennorio.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Control bar that never accepts focus through requestFocus.
 */
public class GameControlBarLayout extends RelativeLayout {

    public GameControlBarLayout(Context context) {
        super(context);
    }

    public GameControlBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameControlBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GameControlBarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Returning false refuses focus for this layout and, because this call is how focus is
        // passed down, for its children too.
        return false;
    }
}
