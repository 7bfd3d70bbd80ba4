/*
 * Routes key-editor toolbar clicks by view id. The add-key button inflates a bottom handle layout
 * and colours three fixed character ranges of the localized tip. It then appends a palette view
 * from HandleConfigClickListener, built on the editor's keyPanel context and listener, and shows
 * the result in a custom dialog. Save, close and reset only delegate to saveListener and
 * exitListener, public fields the owner assigns after construction; while either is null, its
 * actions do nothing.
 */
package app.controlconfig;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.DialogUtil;

import com.calnelor.zennorio.R;

/**
 * Handles toolbar clicks in the key editor. Save goes to saveListener, and reset and exit go to
 * exitListener with codes 2 and 3.
 */
public class EditToolbarListener implements View.OnClickListener {
    public Context context;
    public View rootView;
    public OverlayManager editor;
    public SaveCallback saveListener;
    public ExitCallback exitListener;

    public EditToolbarListener(Context context, OverlayManager editor) {
        this.context = context;
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_add_key:
                KeyPanelState keyPanel = editor.keyPanel;
                ViewGroup handle = (ViewGroup) LayoutInflater.from(keyPanel.context).inflate(R.layout.layout_config_handle_bottom, null);
                TextView text = handle.findViewById(R.id.id_config_handle_add_tip);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(keyPanel.context.getResources().getColor(R.color.c_00FFCE));
                ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(keyPanel.context.getResources().getColor(R.color.c_00FFCE));
                ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(keyPanel.context.getResources().getColor(R.color.c_00FFCE));
                SpannableString spannableString = new SpannableString(keyPanel.context.getString(R.string.config_keyboard_add_tip));
                // Ranges are end-exclusive, so characters 0–3, 9–10 and 16–20 are coloured; the
                // localized string needs at least 21 characters or setSpan throws
                // IndexOutOfBoundsException.
                spannableString.setSpan(colorSpan, 0,4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(colorSpan1, 9,11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(colorSpan2, 16,21, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                text.setText(spannableString);
                HandleConfigClickListener handleConfigClickListener = new HandleConfigClickListener(keyPanel.context, keyPanel.listener);
                // createView gets the handle as parent plus the argument 1; its view is added with
                // its own layout params so the sizing set there is kept.
                View paletteView = handleConfigClickListener.createView(handle, 1);
                handle.addView(paletteView,paletteView.getLayoutParams());
                // A new handle and dialog are inflated on every tap, so nothing is reused between
                // openings.
                DialogUtil.showCustomDialog(handle).show();
                break;
            case R.id.id_save:
                //保存
                if (saveListener != null) {
                    saveListener.onSave();
                }
                break;
            case R.id.id_close_config:
                // The unsaved-changes dialog either saves or calls onExit(3) to exit.
                DialogUtil.showConfirmBackDialog(
                        context, context.getString(R.string.edit_no_save), context.getString(R.string.save), context.getString(R.string.exit), context.getString(R.string.edit_no_save_tip),
                        view1 -> {
                            //保存
                            if (saveListener != null) {
                                saveListener.onSave();
                            }
                        },
                        view1 -> {
                            //退出
                            if (exitListener != null) {
                                exitListener.onExit(3);
                            }
                        }
                ).show();
                break;
            // Reset asks for no confirmation and goes straight to exitListener, unlike close.
            case R.id.id_reset:
                //重置
                if (exitListener != null) {
                    exitListener.onExit(2);
                }
                break;
        }
    }

    public interface SaveCallback {
        void onSave();
    }

    public interface ExitCallback {
        /**
         * state carries the code chosen in onClick; only 2 and 3 are produced here.
         */
        void onExit(int state);
    }

}
