/*
 * Fills a title view and a hint view, colouring one span of the hint string. titleView and
 * hintView must be assigned before either method runs.
 */
package app.controlconfig;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import common.text.StrBuilder;

import com.calnelor.zennorio.R;

public class HintTextPanel {
    public Context context;
    public TextView hintView;
    public View rootView;
    public TextView titleView;

    public HintTextPanel(Context context) {
        this.context = context;
    }

    public void applyHintStyle() {
        this.titleView.setText(this.context.getString(R.string.character));
        StrBuilder.setTextColor(this.context, R.color.c_ffffff, this.hintView);
        // Colours the characters from index 2 up to 3, exclusive, which is one character; a hint
        // string shorter than 3 characters makes setSpan throw IndexOutOfBoundsException.
        highlightRange(2, 3);
    }

    /**
     * Each call replaces the hint's text with a new copy of the string, so only the latest range
     * stays coloured; the white from setTextColor covers the rest.
     */
    public final void highlightRange(int start, int end) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(this.context.getResources().getColor(R.color.c_2BC2BA));
        SpannableString spannableString = new SpannableString(this.context.getString(R.string.china_english));
        // Exclusive at both ends, so text inserted at either edge does not take the colour.
        spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.hintView.setText(spannableString);
    }
}
