/*
 * A frame that inflates the network error layout and adds it as a child, exposing the image, retry
 * text and message text views as public fields for callers to fill in.
 */
package com.calnelor.zennorio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelor.zennorio.R;

public class NetworkErrorView extends FrameLayout {

    public TextView retryView;
    public TextView messageView;
    public ImageView iconView;

    public NetworkErrorView(Context context) {
        this(context, null);
    }

    public NetworkErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View inflate = LayoutInflater.from(getContext()).
                inflate(R.layout.network_error_layout, this, false);
        iconView = inflate.findViewById(R.id.id_show_image);
        retryView = inflate.findViewById(R.id.error_text);
        messageView = inflate.findViewById(R.id.no_data_text);

        addView(inflate);
    }

}
