/*
 * Handles taps on the editor menu's buttons by view id and turns them into KeyboardEditor calls.
 * Reset sends code 11, save sends 10, close asks for confirmation first, and add opens a small
 * popup of key types. rootView must be set to the menu view before the add button is used, because
 * the popup is anchored to it.
 */
package app.controlconfig;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import app.util.DeviceUtil;
import app.util.DialogUtil;

import com.calnelor.zennorio.R;

public class KeyboardMenuClickListener implements View.OnClickListener {

    public Context context;
    /**
     * The menu layout that KeyboardEditor attaches and removes, and also the anchor for the add
     * popup.
     */
    public View rootView;
    public KeyboardEditor editor;

    public KeyboardMenuClickListener(Context context, KeyboardEditor editor) {
        this.context = context;
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through the switch and do nothing.
        switch (v.getId()){
            case R.id.id_reset:
                editor.hideWithResult(11);
                break;
            case R.id.id_add_key:
                View view = LayoutInflater.from(context).inflate(R.layout.popup_window_config_keyboard_add, null);
                // A new 300 by 43 dp popup is built each time the add button is tapped, and
                // touching outside it closes it.
                PopupWindow popupWindow = new PopupWindow(view,
                        DeviceUtil.dpToPx(context, 300.0F),
                        DeviceUtil.dpToPx(context, 43.0F));
                popupWindow.setOutsideTouchable(true);
                int keyboardOffX = -DeviceUtil.dpToPx(context, 7.0F);
                int keyboardOffY = DeviceUtil.dpToPx(context, 3.0F);
                // Shown below rootView and aligned to its end edge, shifted 7 dp to the left and 3
                // dp down.
                popupWindow.showAsDropDown(rootView, keyboardOffX, keyboardOffY, Gravity.END);

                // Types 1, 2 and 3 go to showAddPanel, and combination keys go to showComposePanel
                // with no bean, so it starts empty. The popup is dismissed after every tap,
                // including ids the handler does not know.
                View.OnClickListener addClick = (View option)->{
                    switch (option.getId()){
                        case R.id.id_add_keyboard:
                            editor.showAddPanel(1);
                            break;
                        case R.id.id_add_mouse:
                            editor.showAddPanel(2);
                            break;
                        case R.id.id_add_rocker:
                            editor.showAddPanel(3);
                            break;
                        case R.id.id_add_compose_keyboard:
                            editor.showComposePanel(null);
                            break;
                        default:
                            break;
                    }
                    popupWindow.dismiss();
                };

                view.findViewById(R.id.id_add_keyboard).setOnClickListener(addClick);
                view.findViewById(R.id.id_add_mouse).setOnClickListener(addClick);
                view.findViewById(R.id.id_add_rocker).setOnClickListener(addClick);
                view.findViewById(R.id.id_add_compose_keyboard).setOnClickListener(addClick);
                break;
            case R.id.id_close_config:
                // Exiting asks for confirmation: the first listener sends 10, as id_save does, and
                // the second sends 12.
                AlertDialog dialog = DialogUtil.showConfirmBackDialog(context,
                        context.getString(R.string.edit_no_save),
                        context.getString(R.string.save),
                        context.getString(R.string.exit),
                        context.getString(R.string.edit_no_save_tip),
                        (View button)-> editor.hideWithResult(10),
                        (View button)-> editor.hideWithResult(12));
                dialog.show();
                break;
            case R.id.id_save:
                editor.hideWithResult(10);
                break;
        }
    }
}
