/*
 * Applies a server-accepted rename to the local bean and refreshes the list. On failure it shows a
 * toast and leaves the name unchanged.
 */
package app.controlconfig;

import android.widget.Toast;

import app.model.response.ApiResponse;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.http.bean.MyControllerBean;

/**
 * 控制器重命名回调处理类
 * 用于处理重命名控制器后的服务器响应结果
 */
public class RenameControllerCallback extends BaseCallback<ApiResponse> {

    public final ControllerListAdapter adapter;       // 控制器列表适配器
    public final MyControllerBean controller;         // 控制器数据模型
    public final String newName;                      // 新的控制器名称

    public RenameControllerCallback(ControllerListAdapter adapter, MyControllerBean controller, String newName) {
        super();
        this.adapter = adapter;
        this.controller = controller;
        this.newName = newName;
    }


    /**
     * 重命名成功后的回调处理方法
     *
     * @param response 服务器响应对象
     */
    @Override
    public void onSuccess(ApiResponse response) {
        // 显示更新成功提示
        Toast.makeText(adapter.fragment.getContext(), "更新名称成功", Toast.LENGTH_SHORT).show();

        // 更新控制器名称并刷新UI
        controller.controllerName = newName;
        // The full refresh rebinds the visible rows, so the row showing this bean picks up
        // newName. The bean is changed only after the server succeeds.
        adapter.adapter.notifyDataSetChanged();
    }

    /**
     * 重命名失败后的回调处理方法
     *
     * @param error 错误信息对象
     */
    @Override
    public void onError(ApiError error) {
        Toast.makeText(adapter.fragment.getContext(), "更新名称失败", Toast.LENGTH_SHORT).show();
    }
}
