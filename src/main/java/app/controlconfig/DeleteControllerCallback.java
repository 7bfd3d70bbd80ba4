/*
 * Applies a successful controller delete to the list: the selection is cleared, the bean is
 * removed from the adapter's items and a toast is shown. A failure only shows a toast.
 */
package app.controlconfig;

import android.widget.Toast;

import app.model.response.ApiResponse;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.gameplay.MyControllerFragment;
import com.calnelor.zennorio.http.bean.MyControllerBean;
import com.calnelor.zennorio.refresh.RecycleViewAdapter;

import java.util.List;

public class DeleteControllerCallback extends BaseCallback<ApiResponse> {

    public final ControllerListAdapter adapter;
    public final MyControllerBean controller;

    public DeleteControllerCallback(ControllerListAdapter adapter, MyControllerBean controller) {
        super();
        this.adapter = adapter;
        this.controller = controller;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // 重置选中项
        adapter.selectedHolder = null;
        // The selection is cleared before removal because positions after the deleted row shift,
        // and selectedPosition would then point at another item.
        adapter.selectedPosition = -1;

        // 清空 MyControllerFragment 当前选中项
        ((MyControllerFragment) adapter.fragment).selectController(null);

        // 从列表数据中移除该控制器
        RecycleViewAdapter refreshAdapter = adapter.adapter;

        List listData = refreshAdapter.items;
        // List.remove(Object) drops the first element equal to the bean. A null or empty list is
        // left alone, and no refresh happens.
        if (listData != null && listData.size() > 0) {
            listData.remove(controller);
            refreshAdapter.notifyDataSetChanged();
        }

        // 显示删除成功提示
        Toast.makeText(adapter.fragment.getContext(), "删除成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(ApiError error) {
        Toast.makeText(adapter.fragment.getContext(), "删除失败", Toast.LENGTH_SHORT).show();
    }
}
