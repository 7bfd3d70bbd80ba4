/*
 * Builds a composite key from up to three picked keys. Acting as a HandleConfigListener, the panel
 * receives each picked text or mouse key, appends its scan code and command to composeBean, and
 * draws it in the first free slot. Tapping a slot's icon removes that key again. confirmCompose
 * joins the commands into the composite's label and hands composeBean to the outer listener, while
 * dismissAndSelect forwards selectedBean instead. Both first remove the overlay and footer views
 * and reopen the editor menu.
 */
package app.controlconfig;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.model.HandleModel.HandleBaseBean;
import com.calnelor.zennorio.http.model.KeyBoardModel.KeyBoardBaseBean;
import com.calnelor.zennorio.http.model.KeyBoardModel.KeyBoardMouseBean;
import com.calnelor.zennorio.http.model.KeyBoardModel.KeyBoardTextBean;

import java.util.ArrayList;

public class ComposeKeyPanel implements HandleConfigListener {

    /**
     * The composite being built. scanCodeArray and command are parallel lists with one entry per
     * picked key, and the size of scanCodeArray caps the composite at three keys.
     */
    public KeyBoardTextBean composeBean = new KeyBoardTextBean();
    public FrameLayout container;
    public Context context;
    public KeyboardEditorContext panelHost;
    public HandleConfigListener listener;

    /**
     * Forwarded by dismissAndSelect only when it is non-null.
     */
    public KeyBoardTextBean selectedBean;

    /**
     * Each slot's icon is also its remove button. A slot counts as free while its icon is GONE, so
     * the icons must be assigned and start GONE before the first key arrives.
     */
    public ImageView slotIcon1, slotIcon2, slotIcon3;

    public TextView slotText1, slotText2, slotText3;

    public ComposeKeyPanel(Context context,
                           FrameLayout container,
                           KeyboardEditorContext panelHost,
                           HandleConfigListener listener) {
        this.context = context;
        this.container = container;
        this.listener = listener;
        this.panelHost = panelHost;

        // 初始化默认配置
        composeBean.x = 35;
        composeBean.y = 35;
        composeBean.width = 58;
        composeBean.height = 58;
        composeBean.typePress = 0;
        // Both lists must exist before the first pick, because onKeyboardConfigSelected reads
        // scanCodeArray.size() and appends to both.
        composeBean.scanCodeArray = new ArrayList<>();
        composeBean.command = new ArrayList<>();
    }

    /**
     * 关闭面板并回调已选按键
     */
    public void dismissAndSelect(ViewGroup overlay, View footerView, View composeKeyView) {
        // composeBean is left untouched here, so the keys picked so far stay in it.
        container.removeView(overlay);
        container.removeView(footerView);

        panelHost.editor.showMenu();

        // 回调已选按键
        if (selectedBean != null) {
            listener.onKeyboardConfigSelected(selectedBean);
        }
    }

    /**
     * 确定合成按键
     */
    public void confirmCompose(ViewGroup overlay, View footerView, View composeKeyView) {
        container.removeView(overlay);
        container.removeView(footerView);

        panelHost.editor.showMenu();

        // 拼接命令字符串
        StringBuilder sb = new StringBuilder();
        // Joins the picked commands with '+', so Ctrl and C become Ctrl+C. With no picked keys the
        // text is empty, and composeBean is still delivered.
        for (int i = 0; i < composeBean.command.size(); i++) {
            sb.append(composeBean.command.get(i));
            if (i != composeBean.command.size() - 1) {
                sb.append("+");
            }
        }
        composeBean.text = sb.toString();

        listener.onKeyboardConfigSelected(composeBean);
    }

    // ----------------- HandleConfigListener 回调 -----------------

    @Override
    public void onHandleConfigSelected(HandleBaseBean bean) { }

    /**
     * Called once for each key picked while the panel is open. Only the first scan code and the
     * first command of a text key are taken, so a picked composite adds just its first key. Bean
     * types other than text and mouse change nothing.
     */
    @Override
    public void onKeyboardConfigSelected(KeyBoardBaseBean bean) {
        // 组合键最多允许 3 个
        if (composeBean.scanCodeArray.size() == 3) {
            // The cap is checked before the type test, so a fourth pick of any type only shows the
            // tip.
            Toast.makeText(context, R.string.config_compose_max_tip, Toast.LENGTH_SHORT).show();
            return;
        }

        // 文本类型按键
        if (bean instanceof KeyBoardTextBean) {
            KeyBoardTextBean textBean = (KeyBoardTextBean) bean;
            composeBean.scanCodeArray.add(textBean.scanCodeArray.get(0));
            composeBean.command.add(textBean.command.get(0));
            showKeyInSlot(textBean.scanCodeArray.get(0), textBean.command.get(0));
        }
        // 鼠标按键
        else if (bean instanceof KeyBoardMouseBean) {
            KeyBoardMouseBean mouseBean = (KeyBoardMouseBean) bean;
            composeBean.scanCodeArray.add(mouseBean.scanCode);
            composeBean.command.add(mouseBean.command);
            showKeyInSlot(mouseBean.scanCode, mouseBean.command);
        }
    }

    /**
     * 将选中的按键显示到合成区域的空白位置
     */
    public final void showKeyInSlot(int scanCode, String command) {
        // Fills the first slot whose icon is GONE, in the order 1, 2, 3. Each icon's click handler
        // captures this call's scanCode and command, so tapping it later removes exactly that key.
        TextView targetView = null;
        if (slotIcon1.getVisibility() == View.GONE) {
            slotIcon1.setVisibility(View.VISIBLE);
            slotIcon1.setOnClickListener(v ->
                    clearSlot(slotIcon1, slotText1, scanCode, command));
            targetView = slotText1;
        } else if (slotIcon2.getVisibility() == View.GONE) {
            slotIcon2.setVisibility(View.VISIBLE);
            slotIcon2.setOnClickListener(v ->
                    clearSlot(slotIcon2, slotText2, scanCode, command));
            targetView = slotText2;
        } else if (slotIcon3.getVisibility() == View.GONE) {
            slotIcon3.setVisibility(View.VISIBLE);
            slotIcon3.setOnClickListener(v ->
                    clearSlot(slotIcon3, slotText3, scanCode, command));
            targetView = slotText3;
        }

        if (targetView == null) {
            return;
        }
        // Only the final fallback writes text, so clearing it first keeps the image slots free of
        // text. Codes 80, 82, 79, 81 and 10000 to 10004 get the same images that
        // KeyboardViewFactory uses for them. Any other code shows its command over the plain key
        // background.
        targetView.setText("");

        // 根据 scanCode 设置不同图标背景
        if (scanCode == 80) {
            targetView.setBackgroundResource(R.mipmap.config_keyboard_left_normal);
        } else if (scanCode == 82) {
            targetView.setBackgroundResource(R.mipmap.config_keyboard_up_normal);
        } else if (scanCode == 79) {
            targetView.setBackgroundResource(R.mipmap.config_keyboard_right_normal);
        } else if (scanCode == 81) {
            targetView.setBackgroundResource(R.mipmap.config_keyboard_down_normal);
        } else if (scanCode == 10000) {
            targetView.setBackgroundResource(R.mipmap.icon_normal_left_mouse);
        } else if (scanCode == 10001) {
            targetView.setBackgroundResource(R.mipmap.icon_normal_right_mouse);
        } else if (scanCode == 10002) {
            targetView.setBackgroundResource(R.mipmap.icon_config_wheel_up);
        } else if (scanCode == 10003) {
            targetView.setBackgroundResource(R.mipmap.icon_config_wheel_down);
        } else if (scanCode == 10004) {
            targetView.setBackgroundResource(R.mipmap.icon_config_wheel_middle);
        } else {
            targetView.setBackgroundResource(R.mipmap.normal_keyboard_background);
            targetView.setText(command);
        }
    }

    /**
     * 清除 slot
     */
    public final void clearSlot(ImageView iconView,
                                TextView textView,
                                Integer scanCode,
                                String command) {
        // Hiding the icon frees the slot, so showKeyInSlot can fill it again.
        iconView.setVisibility(View.GONE);
        textView.setBackgroundResource(R.mipmap.normal_keyboard_background);
        textView.setText("");

        // scanCode is an Integer, so this calls List.remove(Object) and drops the first equal
        // value rather than an index. The command is removed by equality in the same way.
        composeBean.scanCodeArray.remove(scanCode);
        composeBean.command.remove(command);
    }
}
