package common.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Small text helpers: a chained string builder (of(...).append(...).toString()), string
 * concatenation, text colour from a colour resource, and layout inflation.
 */
public class StrBuilder {
    private final StringBuilder builder;

    private StrBuilder(String start) {
        builder = new StringBuilder(start);
    }

    public static StrBuilder of(String start) {
        return new StrBuilder(start);
    }

    public static StrBuilder newBuilder(String start) {
        return new StrBuilder(start);
    }

    public StrBuilder append(Object value) {
        builder.append(value);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    /**
     * Appends middle and end to the builder and returns the whole text.
     */
    public static String append(StrBuilder start, String middle, String end) {
        return start.append(middle).append(end).toString();
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static void setTextColor(Context context, int colorRes, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    public static View inflate(ViewGroup parent, int layoutRes, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, root, attachToRoot);
    }
}
