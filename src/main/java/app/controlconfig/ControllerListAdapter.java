/*
 * Drives a paged, refreshable list of the user's controllers, fetched from the server by list
 * type, and handles selecting, renaming and deleting them. listType 0 gives a read-only list with
 * no empty prompt. Any other value shows an empty prompt that opens the selection layout, and it
 * lets each row's holder offer edit, rename and delete. Row clicks record the selected holder and
 * position here, which ControllerViewHolder.bind reads to colour rows. Rename and delete send
 * requests whose results go to RenameControllerCallback and DeleteControllerCallback, which update
 * the list on success.
 */
package app.controlconfig;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.api.ApiClient;
import app.ui.refresh.RefreshListController;

import com.calnelor.zennorio.BaseFragment;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.gameplay.ConfigPCController;
import com.calnelor.zennorio.gameplay.GamePlayActivity;
import com.calnelor.zennorio.gameplay.MyControllerFragment;
import com.calnelor.zennorio.http.bean.MyControllerBean;
import com.calnelor.zennorio.http.model.BaseListModel;
import com.calnelor.zennorio.http.model.MyControllerListModel;
import com.calnelor.zennorio.refresh.BaseViewHolder;

import retrofit2.Call;

import java.io.Serializable;

/**
 * 控制器列表数据适配器类，用于展示控制器列表
 */
public class ControllerListAdapter extends RefreshListController {
    /**
     * 0 means view-only. The value is passed to each holder as its mode and to the server with
     * every page request.
     */
    public int listType;
    /**
     * Currently highlighted holder, or null when nothing is selected. The click handler restores
     * its colour before highlighting another.
     */
    public ControllerViewHolder selectedHolder = null;
    /**
     * Adapter position of the selection, -1 for none. It is kept alongside the holder because
     * holders are recycled, and bind compares each row's position against it.
     */
    public int selectedPosition = -1;

    public ControllerListAdapter(BaseFragment fragment, int listType) {
        super(fragment, false, true);
        this.listType = listType;
    }

    @Override
    public int getItemType(Serializable data) {
        // A single view type, so every row uses ControllerViewHolder.
        return 0;
    }

    @Override
    public void saveCache(BaseListModel cacheListData) {
    }

    @Override
    public String getEmptyText() {
        // listType 0 shows no empty text; the empty icon and empty click listener below follow the
        // same split.
        if (listType == 0) {
            return "";
        }
        return fragment.getString(R.string.add_my_controller);

    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(fragment.getContext());
    }

    @Override
    public int getEmptyIconRes() {
        if (listType == 0) {
            return 0;
        }
        return R.mipmap.icon_no_my_controller;
    }

    @Override
    public void loadCache() {
    }

    @Override
    public void onCacheLoaded(BaseListModel cacheListData) {
        // The cast assumes the base class hands this adapter a MyControllerListModel.
        MyControllerListModel model = (MyControllerListModel) cacheListData;
        // Only for a non-zero list type: when the loaded data is an empty list rather than null,
        // the controller screen's bottom bar is hidden and flagged as hidden.
        if (listType != 0) {
            if (model.getListData(true) != null
                    && model.getListData(true).isEmpty()) {
                ConfigPCController controller = ((MyControllerFragment) fragment).controller;
                controller.bottomHidden = true;
                controller.bottomLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View.OnClickListener getEmptyClickListener() {
        if (listType == 0) {
            return null;
        } else {
            return view -> ((MyControllerFragment) fragment).controller.selectLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_pc_controller_list, parent, false);
        ControllerViewHolder vh = new ControllerViewHolder(itemView, listType, this);
        // The previous selection is un-highlighted before the new one is taken, so at most one
        // visible row carries the selected colour. The item is then looked up by the holder's
        // position and passed to the fragment.
        itemView.setOnClickListener(view -> {
            if (selectedHolder != null) {
                selectedHolder.setItemBackground(R.color.c_E5303030);
            }
            selectedHolder = vh;
            selectedHolder.setItemBackground(R.color.c_E5101010);
            selectedPosition = vh.position;
            MyControllerFragment controllerFragment = (MyControllerFragment) fragment;
            controllerFragment.selectController((MyControllerBean) adapter.items.get(vh.position));
        });
        return vh;
    }

    @Override
    public Call<MyControllerListModel> requestPage(boolean needCache, int pageNum, int pageSize) {
        // needCache is not used here. listType is sent along, so each list asks the server for its
        // own set.
        return ApiClient.InstanceHolder.INSTANCE.getAppApi().getControllerList(pageNum, pageSize, listType);
    }

    /**
     * 删除指定控制器
     */
    public void deleteController(MyControllerBean controller, View dialog) {
        MyControllerFragment controllerFragment = (MyControllerFragment) fragment;
        int selectedControllerId = controller.controllerID;

        // 如果当前控制器正在使用中，则不允许删除
        boolean isCurrentController = controllerFragment.controller.context instanceof GamePlayActivity
                && ((HandleOverlayPresenter) ((GamePlayActivity) controllerFragment.controller.context).presenter).
                selectedIndex == selectedControllerId;

        // Deletion is refused when the game activity's presenter has this controller's ID as its
        // selectedIndex. Outside GamePlayActivity the check is false and the request always goes
        // out.
        if (isCurrentController) {
            Toast.makeText(fragment.getContext(), "正在使用，删除失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // 发起删除请求并绑定回调处理
        ApiClient.InstanceHolder.INSTANCE.getAppApi().deleteKeyHand(controller.controllerID)
                .enqueue(new DeleteControllerCallback(this, controller));
    }

    // 关闭对话框
    public static void dismissDialog(AlertDialog dialog, View view) {
        // Only dismisses the dialog; it serves as the cancel button's click target.
        dialog.dismiss();
    }

    /**
     * 重命名指定控制器
     */
    public void renameController(EditText inputName, AlertDialog dialog, MyControllerBean controller, View view) {
        // Trimming first means a name of only spaces, e.g. "   ", becomes empty and is rejected
        // with a toast while the dialog stays open.
        String newName = inputName.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            Toast.makeText(this.fragment.getContext(), R.string.edit_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog closes before the request. The bean's name changes only in
        // RenameControllerCallback, once the server succeeds.
        dialog.dismiss();

        // 发起重命名请求并绑定回调处理
        ApiClient.InstanceHolder.INSTANCE.getAppApi().renameKeyHand(controller.controllerID, newName)
                .enqueue(new RenameControllerCallback(this, controller, newName));
    }


}
