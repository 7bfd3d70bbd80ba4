/*
 * Runs the on-screen key-layout editor inside a host FrameLayout. showMenu attaches the menu view
 * held by popupMenu, and that menu's clicks call back into hideWithResult, showAddPanel or
 * showComposePanel. hideWithResult forwards a result code to the KeyboardEditorListener and
 * removes the menu. showAddPanel opens a dialog offering keyboard, mouse or rocker keys, while
 * showComposePanel lays a combination-key builder over the container. The constructor does not set
 * popupMenu or contextHolder, so both must be assigned before these methods run; if listener is
 * left null, hideWithResult does nothing.
 */
package app.controlconfig;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.ObjectCopier;
import app.util.DeviceUtil;
import app.util.DialogUtil;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.model.KeyBoardModel;

public class KeyboardEditor {

    public Context context;
    public FrameLayout container;
    public HandleConfigListener callback;
    public KeyboardEditorListener listener;
    /**
     * This flag is static, so a single value covers every editor instance. showMenu and
     * showComposePanel set it to true, and only hideWithResult sets it back to false when it
     * removes the menu.
     */
    public static boolean isShowing;
    /**
     * Supplies rootView, the menu view that is added to and removed from container; it must be
     * assigned before showMenu, hideWithResult or showComposePanel is called.
     */
    public KeyboardMenuClickListener popupMenu;

    /**
     * Holds the context and callback used to build the add panels; showAddPanel and
     * showComposePanel read it without a null check.
     */
    public KeyboardEditorContext contextHolder;

    public KeyboardEditor(Context context, FrameLayout frameLayout, HandleConfigListener callback) {
        this.context = context;
        this.container = frameLayout;
        this.callback = callback;
    }

    public void showMenu() {
        // A view can have only one parent, so calling this twice without removing rootView in
        // between makes addView throw.
        container.addView(popupMenu.rootView);
        isShowing = true;
    }

    public void hideWithResult(int result)
    {
        // With no listener set, the result is dropped and the menu stays attached, even for the
        // save or exit codes.
        if(listener != null)
        {
            listener.onEditorAction(result);
            // 11 (reset) keeps the menu on screen
            if(result != 11)
            {
                // Any other code, such as 10 or 12 sent by the menu's save and exit actions,
                // detaches the menu only after the listener has seen the result.
                container.removeView(popupMenu.rootView);
                isShowing = false;
            }
        }
    }

    /**
     * Type 1 shows keyboard keys, 2 shows mouse keys and 3 shows the two rocker choices. Any other
     * value builds the tip but creates no panel, so no dialog appears.
     */
    public void showAddPanel(int type)
    {
        KeyboardEditorContext holder = contextHolder;
        ViewGroup bottomView = (ViewGroup) LayoutInflater.from(holder.context).inflate(R.layout.layout_config_keyboard_bottom, null);
        TextView addTip = bottomView.findViewById(R.id.id_config_keyboard_add_tip);
        ForegroundColorSpan yellowSpan1 = new ForegroundColorSpan(holder.context.getResources().getColor(R.color.c_00FFCE));
        ForegroundColorSpan yellowSpan2 = new ForegroundColorSpan(holder.context.getResources().getColor(R.color.c_00FFCE));
        ForegroundColorSpan yellowSpan3 = new ForegroundColorSpan(holder.context.getResources().getColor(R.color.c_00FFCE));
        SpannableString addStr = new SpannableString(holder.context.getString(R.string.config_keyboard_add_tip));
        // Span ends are exclusive, so the highlighted characters are indexes 0-3, 9-10 and 16-20.
        // The tip string therefore needs at least 21 characters, or setSpan throws.
        addStr.setSpan(yellowSpan1,0,4,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        addStr.setSpan(yellowSpan2,9,11,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        addStr.setSpan(yellowSpan3,16,21,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        addTip.setText(addStr);

        ViewGroup.LayoutParams layoutParams = null;

        View panelView = null;

        if (type == 1){
            KeyboardKeyViewCreator keyboardView = new KeyboardKeyViewCreator(holder.context, holder.callback);
            panelView = keyboardView.createView(bottomView);
            layoutParams = panelView.getLayoutParams();
        }
        else if (type == 2) {
            MouseKeyClickListener mouseView = new MouseKeyClickListener(holder.context, holder.callback);
            panelView = mouseView.createView(bottomView);
            layoutParams = panelView.getLayoutParams();
            // The mouse and rocker panels are fixed at 156 dp tall, while the keyboard panel keeps
            // whatever height its own layout params give it.
            layoutParams.height = DeviceUtil.dpToPx(holder.context, 156.0F);
        }
        else if(type == 3)
        {
            RockerClickListener rockerClickListener = new RockerClickListener(holder.context, holder.callback);
            // Inflating with bottomView as the parent, without attaching, gives the view layout
            // params, which the height override below needs. Both rocker buttons share one
            // listener.
            panelView = LayoutInflater.from(rockerClickListener.context).inflate(R.layout.layout_config_rocker_view, bottomView, false);
            panelView.findViewById(R.id.id_keyboard_rocker).setOnClickListener(rockerClickListener);
            panelView.findViewById(R.id.id_direction_rocker).setOnClickListener(rockerClickListener);
            layoutParams = panelView.getLayoutParams();
            layoutParams.height = DeviceUtil.dpToPx(holder.context, 156.0F);
        }

        if(panelView != null)
        {
            // The panel is added to bottomView with the params adjusted above, and the whole
            // bottom view becomes the dialog's content.
            bottomView.addView(panelView, layoutParams);
            AlertDialog dialog = DialogUtil.showCustomDialog(bottomView);
            dialog.show();
        }
    }

    /**
     * Opens the combination-key builder over the container. A null textBean starts an empty
     * combination; a non-null one loads an existing combination for editing.
     */
    public void showComposePanel(KeyBoardModel.KeyBoardTextBean textBean)
    {
        //底部布局
        KeyboardEditorContext holder = contextHolder;
        ComposeKeyPanel composeKeyPanel = new ComposeKeyPanel(holder.context, holder.container, holder, holder.callback);
        ViewGroup bottomView = (ViewGroup) LayoutInflater.from(composeKeyPanel.context).inflate(R.layout.layout_config_compose_bottom, composeKeyPanel.container, false);
        TextView composeTip = bottomView.findViewById(R.id.id_config_compose_tip);
        ForegroundColorSpan yellowSpan1 = new ForegroundColorSpan(composeKeyPanel.context.getResources().getColor(R.color.c_00FFCE));
        ForegroundColorSpan yellowSpan2 = new ForegroundColorSpan(composeKeyPanel.context.getResources().getColor(R.color.c_00FFCE));
        SpannableString composeStr = new SpannableString(composeKeyPanel.context.getString(R.string.config_compose_tip));
        // Highlights indexes 0-1 and 17, so config_compose_tip needs at least 18 characters.
        composeStr.setSpan(yellowSpan1,0,2,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        composeStr.setSpan(yellowSpan2,17,18,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        composeTip.setText(composeStr);

        //键盘布局
        KeyboardKeyViewCreator keyboardView = new KeyboardKeyViewCreator(composeKeyPanel.context, composeKeyPanel);

        // Both key pickers report to composeKeyPanel rather than the editor callback, so tapped
        // keys fill the combination slots. Mouse keys are added before keyboard keys, which sets
        // their order in bottomView.
        MouseKeyClickListener mouseView = new MouseKeyClickListener(composeKeyPanel.context, composeKeyPanel);
        View mouseKeyView = mouseView.createView(bottomView);
        bottomView.addView(mouseKeyView);
        View keyboardKeyView = keyboardView.createView(bottomView);
        bottomView.addView(keyboardKeyView);

        //顶部布局
        View topView = LayoutInflater.from(composeKeyPanel.context)
                .inflate(R.layout.layout_config_compose_top, composeKeyPanel.container, false);
        View cancel = topView.findViewById(R.id.id_cancel_add);
        cancel.setOnClickListener((View v)->{
            composeKeyPanel.dismissAndSelect(bottomView, topView, v);
        });
        // The three text slots and their delete icons are handed to the panel so that
        // showKeyInSlot can fill them.
        composeKeyPanel.slotText1 = topView.findViewById(R.id.id_compose_key_1);
        composeKeyPanel.slotText2 = topView.findViewById(R.id.id_compose_key_2);
        composeKeyPanel.slotText3 = topView.findViewById(R.id.id_compose_key_3);
        composeKeyPanel.slotIcon1 = topView.findViewById(R.id.id_compose_delete_1);
        composeKeyPanel.slotIcon2 = topView.findViewById(R.id.id_compose_delete_2);
        composeKeyPanel.slotIcon3 = topView.findViewById(R.id.id_compose_delete_3);
        View confirm = topView.findViewById(R.id.id_confirm_add);
        confirm.setOnClickListener((View v)->{
            composeKeyPanel.confirmCompose(bottomView, topView, v);
        });

        // Unlike showAddPanel, no dialog is used here: the bottom view and then the top view are
        // added straight to the container, the top last so it draws above.
        composeKeyPanel.container.addView(bottomView);
        composeKeyPanel.container.addView(topView);
        if (textBean != null){
            // selectedBean keeps the original bean, while composeBean holds the ObjectCopier copy
            // that the slots are filled from.
            composeKeyPanel.selectedBean = textBean;
            composeKeyPanel.composeBean = ObjectCopier.INSTANCE.cloneObj(textBean);
            // Pairs scanCodeArray and command by index, so command needs at least as many entries
            // as scanCodeArray. For example, two scan codes fill two slots.
            for (int i = 0; i < composeKeyPanel.composeBean.scanCodeArray.size(); i++) {
                composeKeyPanel.showKeyInSlot(composeKeyPanel.composeBean.scanCodeArray.get(i), composeKeyPanel.composeBean.command.get(i));
            }
        }

        //移除按键菜单
        KeyboardEditor editor = holder.editor;
        // Only the menu is removed, through holder.editor. isShowing stays true because the
        // compose panel now fills the screen, and the listener is not notified.
        editor.container.removeView(editor.popupMenu.rootView);
        isShowing = true;
    }

    /**
     * Receives the result codes passed to hideWithResult.
     */
    public interface KeyboardEditorListener {
        void onEditorAction(int event);
    }
}
