/*
 * Binds one controller row: a type label, the name and, in mode 1, a more button that opens a
 * popup with edit, rename and delete actions. Each action works through the adapter the holder was
 * built with. Rename and delete call back into ControllerListAdapter, which sends the server
 * requests, while edit resets the fragment's controller editor and loads the bean into the game
 * activity. The row colour is derived from the adapter's selectedPosition on every bind, so
 * recycled holders don't keep a stale highlight.
 */
package app.controlconfig;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.util.DeviceUtil;
import app.util.DialogUtil;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.gameplay.ConfigPCController;
import com.calnelor.zennorio.gameplay.GamePlayActivity;
import com.calnelor.zennorio.gameplay.MyControllerFragment;
import com.calnelor.zennorio.http.bean.MyControllerBean;
import com.calnelor.zennorio.refresh.BaseViewHolder;

/**
 * 控制器列表项视图持有者类，负责展示控制器信息并处理交互事件
 */
public class ControllerViewHolder extends BaseViewHolder<MyControllerBean> {
    public TextView typeText;  // 控制器类型显示

    public TextView nameText;  // 控制器名称显示

    public ImageView moreButton;  // 更多操作按钮
    /**
     * Taken from the adapter's listType: 0 hides the more button and 1 shows it.
     */
    public int mode;

    public ControllerListAdapter adapter;

    public ControllerViewHolder(View itemView, int mode, ControllerListAdapter adapter) {
        super(itemView);
        this.mode = mode;

        this.adapter = adapter;
        typeText = itemView.findViewById(R.id.id_controller);
        nameText = itemView.findViewById(R.id.id_name);
        moreButton = itemView.findViewById(R.id.id_more);
    }

    @Override
    public void bind(MyControllerBean bean) {
        // A null bean leaves the row's views as they were.
        if (bean != null) {
            // 根据控制器类型显示对应文本
            if (bean.controllerType == 0) {
                // A type other than 0 or 1 leaves typeText unchanged, so it keeps whatever a
                // previous bind set.
                typeText.setText(itemView.getContext().getString(R.string.color_keyboard));
            } else if (bean.controllerType == 1) {
                typeText.setText(itemView.getContext().getString(R.string.color_handle));
            }

            nameText.setText(bean.controllerName);

            // 根据模式设置更多按钮的显示逻辑
            if (mode == 0) {
                moreButton.setVisibility(View.GONE);
            } else if (mode == 1) {
                // 显示更多操作按钮并绑定菜单弹窗
                moreButton.setVisibility(View.VISIBLE);
                // The listener is set again on every bind, replacing the previous one, so it
                // always acts on the bean that is currently bound.
                moreButton.setOnClickListener(view -> {
                    // 构建弹出菜单视图
                    View popupView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.popup_window_pc_controller_item, null);
                    // A fixed 67 x 90 dp popup, converted to pixels for the current density, is
                    // shown below the more button, and touches outside it dismiss it.
                    PopupWindow popupWindow = new PopupWindow(popupView,
                            DeviceUtil.dpToPx(itemView.getContext(), 67),
                            DeviceUtil.dpToPx(itemView.getContext(), 90));
                    popupWindow.setOutsideTouchable(true);

                    popupWindow.showAsDropDown(moreButton);

                    // 编辑操作：进入编辑状态
                    popupView.findViewById(R.id.id_edit).setOnClickListener(item1 -> {
                        ConfigPCController controller = ((MyControllerFragment) adapter.fragment).controller;
                        // The editor is reset before the slot is applied. Outside GamePlayActivity
                        // only the reset happens.
                        controller.reset();
                        if (controller.context instanceof GamePlayActivity) {
                            ((GamePlayActivity) controller.context).applyControllerSlot(bean, 1);
                        }
                        popupWindow.dismiss();
                    });

                    // 重命名操作：弹出重命名对话框
                    popupView.findViewById(R.id.id_reset_name).setOnClickListener(item1 -> {
                        View dialogView = LayoutInflater.from(adapter.fragment.getContext()).inflate(R.layout.dialog_config_name, null);

                        EditText nameInput = dialogView.findViewById(R.id.id_input_keyboard_name);
                        // The close icon is hidden, so the dialog ends through cancel or a
                        // successful save. The input is prefilled with the current name.
                        dialogView.findViewById(R.id.id_close_dialog).setVisibility(View.GONE);
                        nameInput.setText(bean.controllerName);

                        TextView cancelButton = dialogView.findViewById(R.id.id_cancel);
                        cancelButton.setText(R.string.cancel);

                        TextView saveButton = dialogView.findViewById(R.id.id_save);
                        saveButton.setText(R.string.confirm);

                        AlertDialog dialog = new AlertDialog.Builder(adapter.fragment.getContext()).create();
                        dialog.setView(dialogView);
                        // The button listeners capture this dialog instance. A save with an empty
                        // name keeps the dialog open, because renameController returns before
                        // dismissing it.
                        dialog.show();

                        cancelButton.setOnClickListener(v -> ControllerListAdapter.dismissDialog(dialog, v));
                        saveButton.setOnClickListener(v -> adapter.renameController(nameInput, dialog, bean, v));

                        popupWindow.dismiss();
                    });

                    // 删除操作：弹出确认对话框
                    popupView.findViewById(R.id.id_delete).setOnClickListener(item1 -> {
                        // Nothing is sent until the confirm dialog's listener runs, and
                        // deleteController may still refuse if the controller is in use.
                        DialogUtil.showConfirmBackDialog(adapter.fragment.getContext(),
                                adapter.fragment.getString(R.string.confirm_delete),
                                adapter.fragment.getString(R.string.confirm),
                                adapter.fragment.getString(R.string.cancel),
                                adapter.fragment.getString(R.string.confirm_delete_controller),
                                v -> adapter.deleteController(bean, v), null).show();

                        popupWindow.dismiss();
                    });
                });
            }

            // 根据选中状态设置背景色
            if (position == adapter.selectedPosition) {
                // Evaluated on every bind because a recycled holder may previously have shown the
                // selected row.
                setItemBackground(R.color.c_E5101010);
            } else {
                setItemBackground(R.color.c_E5303030);
            }
        }
    }

    /**
     * 设置列表项背景颜色
     *
     * @param resId 颜色资源ID
     */
    public void setItemBackground(int resId) {
        // Resolves the colour resource through the item view's context.
        itemView.setBackgroundColor(itemView.getContext().getResources().getColor(resId));
    }
}
