/*
 * Turns a click on either rocker button into a new eight-way rocker config and passes it to the
 * HandleConfigListener. The clicked view's id decides the direction scheme.
 */
package app.controlconfig;

import android.content.Context;
import android.view.View;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.model.KeyBoardModel;

public class RockerClickListener implements View.OnClickListener {

    public Context context;
    public HandleConfigListener listener;

    // 构造方法，传入 Context 和监听器
    public RockerClickListener(Context context, HandleConfigListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 点击事件处理方法，用于响应用户点击操作
     *
     * @param v 被点击的视图（摇杆控件）
     */
    @Override
    public void onClick(View v) {
        // 创建键盘摇杆配置Bean
        KeyBoardModel.KeyBoardRockerBean bean = new KeyBoardModel.KeyBoardRockerBean();

        // 基础摇杆配置：坐标与尺寸
        bean.x = 100;          // X坐标
        bean.y = 100;          // Y坐标
        bean.width = 102;      // 宽度
        bean.height = 102;     // 高度
        // Every rocker starts with the same placement, size and type; only directionType differs.
        bean.rockerType = KeyBoardModel.KeyBoardRockerBean.ROCKER_8;   // 摇杆类型

        // id_direction_rocker picks the L_U_R_D scheme and id_keyboard_rocker the W_A_S_D one. Any
        // other id leaves directionType at its default.
        switch (v.getId()) {
            case R.id.id_direction_rocker:
                bean.directionType = KeyBoardModel.KeyBoardRockerBean.L_U_R_D_DIRECTION;
                break;
            case R.id.id_keyboard_rocker:
                bean.directionType = KeyBoardModel.KeyBoardRockerBean.W_A_S_D_DIRECTION;
                break;
        }

        // 触发监听器回调，传递摇杆配置信息
        if (listener != null) {
            // Without a listener the click builds the bean and drops it.
            listener.onKeyboardConfigSelected(bean);
        }
    }

}
