/*
 * Builds the app's AlertDialogs from inflated layouts. showCustomDialog shows its dialog at once
 * as a full-width, bottom-anchored sheet, while the other builders only create and wire the
 * dialog, so the caller must call show() on the returned instance. In every builder, a button
 * click dismisses the dialog first and then runs the given listener if it is non-null. Only
 * showConfirmBackDialog updates the shared dialogShowing flag.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calnelor.zennorio.network.R;

public class DialogUtil {

    /**
     * Set true when showConfirmBackDialog builds its dialog, not when it is shown, and set false
     * by that dialog's dismiss listener; no other builder changes it.
     */
    public static boolean dialogShowing = false;

    public static AlertDialog showCustomDialog(View view) {
        final AlertDialog dialog = new AlertDialog.Builder(view.getContext()).create();
        dialog.setView(view);
        dialog.show();

        final Window window = dialog.getWindow();
        // Zero decor padding lets the view reach the screen edges. With MATCH_PARENT width,
        // WRAP_CONTENT height and BOTTOM gravity, the dialog sits as a strip along the bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        // No dimming behind the dialog and a transparent window background, so only the supplied
        // view is drawn.
        window.setDimAmount(0f);
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        return dialog;
    }

    public static AlertDialog showConfirmBackDialog(final Context context,
                                                    final String title,
                                                    final String backText,
                                                    final String exitText,
                                                    final String summaryText,
                                                    final View.OnClickListener backListener,
                                                    final View.OnClickListener exitListener) {
        // Inflating with a null parent drops the layout's root layout params; setView then places
        // the view in the dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_back, null);

        TextView tvTitle = view.findViewById(R.id.id_title);
        tvTitle.setText(title);
        TextView tvBack = view.findViewById(R.id.id_confirm);
        tvBack.setText(backText);

        TextView tvExit = view.findViewById(R.id.id_cancel);
        tvExit.setText(exitText);

        TextView tvSummary = view.findViewById(R.id.id_summary);
        // The summary is made visible only for non-empty text; otherwise it keeps whatever
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(summaryText)) {
            tvSummary.setVisibility(View.VISIBLE);
            tvSummary.setText(summaryText);
        }

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(view);

        // The cancel-id view runs exitListener and the confirm-id view runs backListener, each
        // after dismissing.
        view.findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (exitListener != null) {
                    exitListener.onClick(v);
                }
            }
        });

        view.findViewById(R.id.id_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (backListener != null) {
                    backListener.onClick(v);
                }
            }
        });

        // Dismissal by any route, whether a button, the back key or an outside touch, clears
        // dialogShowing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogShowing = false;
            }
        });

        dialogShowing = true;
        return dialog;
    }

    public static AlertDialog showKnowDialog(final Context context,
                                             final String title,
                                             final String knowText,
                                             final View.OnClickListener knowListener) {

        // Single-button variant: the confirm-id view closes the dialog and runs knowListener.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_know, null);

        TextView tvTitle = view.findViewById(R.id.id_title);
        tvTitle.setText(title);
        TextView tvKnow = view.findViewById(R.id.id_confirm);
        tvKnow.setText(knowText);

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(view);

        view.findViewById(R.id.id_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (knowListener != null) {
                    knowListener.onClick(v);
                }
            }
        });

        return dialog;
    }

    /**
     * Same shape as showConfirmBackDialog, but takes a spannable title and summary and leaves
     * dialogShowing untouched.
     */
    public static AlertDialog showConfirmCertDialog(final Context context,
                                                    final SpannableString title,
                                                    final String backText,
                                                    final String exitText,
                                                    final SpannableString summaryText,
                                                    final View.OnClickListener backListener,
                                                    final View.OnClickListener exitListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_cert, null);

        TextView tvTitle = view.findViewById(R.id.id_title);
        tvTitle.setText(title);
        TextView tvBack = view.findViewById(R.id.id_confirm);
        tvBack.setText(backText);

        TextView tvExit = view.findViewById(R.id.id_cancel);
        tvExit.setText(exitText);

        TextView tvSummary = view.findViewById(R.id.id_summary);
        if (!TextUtils.isEmpty(summaryText)) {
            tvSummary.setVisibility(View.VISIBLE);
            tvSummary.setText(summaryText);
            // LinkMovementMethod makes clickable spans in the summary respond to taps; without it
            // the links are drawn but do nothing.
            tvSummary.setMovementMethod(LinkMovementMethod.getInstance());
        }

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(view);

        view.findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (exitListener != null) {
                    exitListener.onClick(v);
                }
            }
        });

        view.findViewById(R.id.id_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (backListener != null) {
                    backListener.onClick(v);
                }
            }
        });

        return dialog;
    }

    public static AlertDialog showStopServiceDialog(final Context context,
                                                    final String summaryText,
                                                    final View.OnClickListener backListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_stop_service, null);

        TextView tvSummary = view.findViewById(R.id.id_summary);
        // Unlike the other builders, the summary is set unconditionally here, so null or empty
        // text leaves an empty summary.
        tvSummary.setText(summaryText);

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(view);
        // Neither an outside touch nor the back key closes this dialog, so the confirm button is
        // the user's only way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        view.findViewById(R.id.id_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (backListener != null) {
                    backListener.onClick(v);
                }
            }
        });

        return dialog;
    }
}
