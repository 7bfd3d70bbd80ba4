/*
 * Handles the answer to a handle request made for one slot of the builder. On success, type 0 also
 * stores the returned data at index in the listener, and then both outcomes are reported through
 * dispatchEvent with event kind 2.
 */
package app.controlconfig;

import app.model.response.ApiResponse;
import app.net.api.ApiError;
import app.net.api.BaseCallback;

import com.calnelor.zennorio.http.model.HandleModel;

/**
 * 手柄操作回调类，用于处理手柄绑定和事件分发逻辑
 */
public class HandleSelectCallback extends BaseCallback {

    public final HandleLayoutBuilder owner;
    public final int type;
    public final int index;

    /**
     * 构造函数
     *
     * @param owner 所属的HandleLayoutBuilder实例
     * @param type  操作类型标识
     * @param index 手柄索引
     */
    public HandleSelectCallback(HandleLayoutBuilder owner, int type, int index) {
        super();
        this.owner = owner;
        this.type = type;
        this.index = index;
    }

    /**
     * 请求成功回调方法
     *
     * @param response 后端接口返回的响应数据
     */
    @Override
    public void onSuccess(ApiResponse response) {
        // The cast expects the request to return a HandleModel.
        HandleModel data = (HandleModel) response;

        // Any type other than 0 only dispatches the event, without storing the model.
        if (type == 0) {
            this.owner.listener.setModel(data.data, index);
        }
        this.owner.listener.dispatchEvent(0, 2, data, null);
    }

    /**
     * 请求失败回调方法
     *
     * @param error 请求失败时的错误信息对象
     */
    @Override
    public void onError(ApiError error) {
        // Failure never stores anything, whatever the type; the error takes the model's place.
        this.owner.listener.dispatchEvent(1, 2, null, error);
    }
}
