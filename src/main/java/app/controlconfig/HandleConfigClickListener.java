/*
 * Inflates a controller-layout view and turns taps on its buttons into ready-made control models,
 * which it hands to a HandleConfigListener. createView picks the layout by viewType and registers
 * this object as click listener on each button. onClick maps the tapped view id to a model: keys
 * go through dispatchKey, the two rocker buttons through dispatchRocker, and the arrow button
 * builds a direction model inline. Every model starts at x = 34, y = 34, and nothing is delivered
 * while listener is null.
 */
package app.controlconfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.model.HandleModel;

public class HandleConfigClickListener implements View.OnClickListener {

    /**
     * Used only to obtain the LayoutInflater in createView.
     */
    public Context context;

    /**
     * May be null; each dispatch path checks it before calling, so taps are then silently dropped.
     */
    public HandleConfigListener listener;

    public HandleConfigClickListener(Context context, HandleConfigListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A viewType of 1 selects the normal layout, which also wires id_l, id_r and id_arrow; any
     * other value selects the compose layout. Inflation passes attachToRoot false, so the caller
     * must add the returned view to parent itself.
     */
    public View createView(ViewGroup parent, int viewType) {
        // 根据不同的页面类型,添加各自的元素
        View view = null;
        if (viewType == 1) {
            // 正常风格
            view = LayoutInflater.from(context).inflate(R.layout.layout_config_handle_normal_view, parent, false);
            // 左摇杆, 右摇杆
            view.findViewById(R.id.id_l).setOnClickListener(this);
            view.findViewById(R.id.id_r).setOnClickListener(this);
            // 方向标
            view.findViewById(R.id.id_arrow).setOnClickListener(this);
        } else {
            // 组合模式
            view = LayoutInflater.from(context).inflate(R.layout.layout_config_handle_compose_view, parent, false);
        }
        // These ids are wired for both layouts, so each layout must contain all of them; a missing
        // one makes findViewById return null and the call throw NullPointerException.
        view.findViewById(R.id.id_lt).setOnClickListener(this);
        view.findViewById(R.id.id_lb).setOnClickListener(this);
        view.findViewById(R.id.id_rb).setOnClickListener(this);
        view.findViewById(R.id.id_rt).setOnClickListener(this);
        view.findViewById(R.id.id_ls).setOnClickListener(this);
        view.findViewById(R.id.id_rs).setOnClickListener(this);
        view.findViewById(R.id.id_pause).setOnClickListener(this);
        view.findViewById(R.id.id_start).setOnClickListener(this);
        // 功能键操作区
        view.findViewById(R.id.id_x).setOnClickListener(this);
        view.findViewById(R.id.id_y).setOnClickListener(this);
        view.findViewById(R.id.id_a).setOnClickListener(this);
        view.findViewById(R.id.id_b).setOnClickListener(this);
        return view;
    }
    
    @Override
    public void onClick(View view) {
        // Ids without a case fall to default and do nothing; id_l, id_r and id_arrow are only
        // reachable from the normal layout.
        switch (view.getId()) {
            case R.id.id_lt:
                // The keys in this group use text size "12f". LT, LB, RB and RT are 57 wide, while
                // LS, RS, Start and Pause are 43.
                dispatchKey("LT", "12f", 4369, 57, 57);
                break;
            case R.id.id_lb:
                dispatchKey("LB", "12f", 256, 57, 57);
                break;
            case R.id.id_rb:
                dispatchKey("RB", "12f", 512, 57, 57);
                break;
            case R.id.id_rt:
                dispatchKey("RT", "12f", 8738, 57, 57);
                break;
            case R.id.id_ls:
                dispatchKey("LS", "12f", 64, 43, 43);
                break;
            case R.id.id_rs:
                dispatchKey("RS", "12f", 128, 43, 43);
                break;
            case R.id.id_start:
                dispatchKey("Start", "12f", 16, 43, 43);
                break;
            case R.id.id_pause:
                dispatchKey("Pause", "12f", 32, 43, 43);
                break;
            case R.id.id_x:
                // The lettered keys use text size "20f" and codes written as multiples of 256,
                // e.g. 64*256 = 16384 for X; Y passes -128*256 = -32768.
                dispatchKey("X", "20f", 64*256, 57, 57);
                break;
            case R.id.id_a:
                dispatchKey("A", "20f", 16*256, 57, 57);
                break;
            case R.id.id_y:
                dispatchKey("Y", "20f", -128*256, 57, 57);
                break;
            case R.id.id_b:
                dispatchKey("B", "20f", 32*256, 57, 57);
                break;
            case R.id.id_arrow:
                // Unlike keys and rockers, the direction model is built here, at 100 x 100 with
                // the single property "Direction".
                HandleModel.HandleBaseBean model = new HandleModel.DirectionBean();
                model.propertyArray = new String[]{"Direction"};
                model.width = 100;
                model.height = 100;
                model.x = 34;
                model.y = 34;
                if (null != listener) {
                    listener.onHandleConfigSelected(model);
                }
                break;
            case R.id.id_l:
                dispatchRocker("rocker_l");
                break;
            case R.id.id_r:
                dispatchRocker("rocker_r");
                break;
            default:break;
        }
    }

    /**
     * 发送rocker事件
     */
    public final void dispatchRocker(String propertyName) {
        HandleModel.HandleBaseBean model = new HandleModel.RockerBean();
        model.propertyArray = new String[]{propertyName};
        model.width = 112;
        model.height = 112;
        model.x = 34;
        model.y = 34;
        if (null != listener) {
            listener.onHandleConfigSelected(model);
        }
    }

    /**
     * 发送模块key事件
     */
    public final void dispatchKey(String text, String textSize, int scanCode, int width, int height) {
        HandleModel.KeyBean model = new HandleModel.KeyBean();
        model.text = text;
        model.propertyArray = new String[]{text};
        model.textSize = textSize;
        model.scanCodeArray = new int[]{scanCode};
        model.width = Math.min(width, height);
        model.height = model.width;
        model.x = 34;
        model.y = 34;
        if (null != listener) {
            listener.onHandleConfigSelected(model);
        }
    }
}
