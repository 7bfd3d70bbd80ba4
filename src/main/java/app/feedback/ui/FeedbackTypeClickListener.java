package app.feedback.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.calnelor.zennorio.feedback.FeedBackActivity;

/**
 * Picks the feedback type from the type dialog: the four entries are types 1 to 4. The chosen
 * entry's text is shown on the screen and the dialog closes.
 */
public class FeedbackTypeClickListener implements View.OnClickListener {
    public final FeedBackActivity activity;
    public final AlertDialog dialog;
    public final TextView[] typeViews;

    public FeedbackTypeClickListener(FeedBackActivity activity, AlertDialog dialog, TextView type1, TextView type2,
                                     TextView type3, TextView type4) {
        this.activity = activity;
        this.dialog = dialog;
        this.typeViews = new TextView[]{type1, type2, type3, type4};
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < typeViews.length; i++) {
            if (typeViews[i] == view) {
                activity.feedbackType = i + 1;
                activity.typeText.setText(typeViews[i].getText());
                break;
            }
        }
        dialog.dismiss();
    }
}
