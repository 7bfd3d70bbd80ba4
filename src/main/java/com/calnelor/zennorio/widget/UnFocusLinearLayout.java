package com.calnelor.zennorio.widget;

import android.graphics.Rect;
import android.widget.LinearLayout;

public class UnFocusLinearLayout extends LinearLayout {

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Refuses focus for itself and its children on this request path.
        return false;
    }

    protected UnFocusLinearLayout() {
        super(null);
    }
}
