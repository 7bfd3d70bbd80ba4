/*
 * Builds the mouse picker view and turns a click on any of its five buttons into a new mouse key
 * config handed to the HandleConfigListener. The view must come from createView, because that
 * method registers this object as each button's click listener. onClick then fills in the command
 * label and scan code for the button that was hit.
 */
package app.controlconfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.model.KeyBoardModel;

public class MouseKeyClickListener implements View.OnClickListener {

    public Context context;
    public HandleConfigListener listener;

    public MouseKeyClickListener(Context context, HandleConfigListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_config_mouse_view, parent, false);

        view.findViewById(R.id.id_left_mouse).setOnClickListener(this);
        view.findViewById(R.id.id_right_mouse).setOnClickListener(this);
        view.findViewById(R.id.id_middle_wheel).setOnClickListener(this);
        view.findViewById(R.id.id_up_wheel).setOnClickListener(this);
        view.findViewById(R.id.id_down_wheel).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // A fresh bean is built per click with the same default placement, 35,35, and a 58 x 58
        // size. This class keeps no reference to it afterwards.
        KeyBoardModel.KeyBoardMouseBean bean = new KeyBoardModel.KeyBoardMouseBean();
        bean.typePress = KeyBoardModel.KeyBoardBaseBean.NORMAL_CLICK_TYPE;
        bean.x = 35;
        bean.y = 35;
        bean.width = 58;
        bean.height = 58;

        // An id outside the five cases leaves command and scanCode at the bean's defaults, and the
        // bean is still reported.
        switch (v.getId()) {
            case R.id.id_left_mouse:
                bean.command = "左键";
                bean.scanCode = KeyBoardModel.KeyBoardMouseBean.LEFT_MOUSE;
                break;
            case R.id.id_right_mouse:
                bean.command = "右键";
                bean.scanCode = KeyBoardModel.KeyBoardMouseBean.RIGHT_MOUSE;
                break;
            case R.id.id_up_wheel:
                bean.command = "上滚";
                bean.scanCode = KeyBoardModel.KeyBoardMouseBean.UP_WHEEL;
                break;
            case R.id.id_down_wheel:
                bean.command = "下滚";
                bean.scanCode = KeyBoardModel.KeyBoardMouseBean.DOWN_WHEEL;
                break;
            case R.id.id_middle_wheel:
                bean.command = "中键";
                bean.scanCode = KeyBoardModel.KeyBoardMouseBean.MIDDLE_MOUSE;
                break;
        }

        // With a null listener a click does nothing beyond building the bean.
        if (listener != null) {
            listener.onKeyboardConfigSelected(bean);
        }
    }

}
