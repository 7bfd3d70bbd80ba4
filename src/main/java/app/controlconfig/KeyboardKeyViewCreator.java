/*
 * Builds an 8-row grid of key labels from two parallel tables and turns each click into a new
 * keyboard key bean passed to the HandleConfigListener. createView must run first, since it sets
 * this object as each label's click listener and tags each label with its table index.
 */
package app.controlconfig;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DeviceUtil;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.model.KeyBoardModel;

import java.util.ArrayList;

/**
 * Palette of keyboard keys, the counterpart of MouseKeyClickListener. Each click builds a new text
 * key bean holding one HID usage and its label, and hands it to the listener.
 */
public class KeyboardKeyViewCreator implements View.OnClickListener {

    // 按键名称与对应的 HID 扫描码（同一下标）
    public static final String[] KEY_NAMES = {
            "Esc", "F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9",
            "F10", "F11", "F12", "`", "-", "=", "Backspace", "Tab", "Caps", "Enter",
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
            "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P",
            "A", "S", "D", "F", "G", "H", "J", "K", "L", ";",
            "Z", "X", "C", "V", "B", "N", "M", ",", ".", "/",
            "[", "]", "\\", "'", "Shift", "Ctrl", "Alt", "Space", "Insert", "Delete",
            "Home", "End", "PgUp", "PgDn", "←", "↑", "→", "↓", "RShift", "RCtrl"
    };
    /**
     * KEY_CODES[i] is the code for KEY_NAMES[i], and both hold 80 entries. A new key must go into
     * both tables at the same index; for example, index 23 pairs "4" with 33.
     */
    public static final int[] KEY_CODES = {
            41, 58, 59, 60, 61, 62, 63, 64, 65, 66,
            67, 68, 69, 53, 45, 46, 42, 43, 57, 88,
            30, 31, 32, 33, 34, 35, 36, 37, 38, 39,
            20, 26, 8, 21, 23, 28, 24, 12, 18, 19,
            4, 22, 7, 9, 10, 11, 13, 14, 15, 51,
            29, 27, 6, 25, 5, 17, 16, 54, 55, 56,
            47, 48, 49, 52, 225, 224, 226, 44, 73, 76,
            74, 77, 75, 78, 80, 82, 79, 81, 229, 228
    };

    public Context context;
    /**
     * May be null; a click then builds the bean but hands it to no one.
     */
    public HandleConfigListener listener;

    public KeyboardKeyViewCreator(Context context, HandleConfigListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Inflated with parent but not attached, so the view carries layout params from parent.
     */
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_config_keyboard_view, parent, false);
        LinearLayout keyList = view.findViewById(R.id.id_keyboard_key_list);
        LinearLayout row = null;
        // Labels fill rows in table order, so index i lands in row i / 10 at column i % 10; index
        // 23 is row 2, column 3, counting from 0.
        for (int i = 0; i < KEY_NAMES.length; i++) {
            // 每行 10 个按键
            if (i % 10 == 0) {
                // The first pass always starts a row, so row is set before any key is added to it.
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                // Each row spans the full width and is 36 dp tall.
                keyList.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DeviceUtil.dpToPx(context, 36)));
            }
            TextView key = new TextView(context);
            key.setText(KEY_NAMES[i]);
            // The tag is the table index that onClick reads back to find the name and code.
            key.setTag(i);
            key.setGravity(Gravity.CENTER);
            key.setTextColor(context.getResources().getColor(R.color.c_ffffff));
            key.setBackgroundResource(R.drawable.selector_keyboard_background);
            key.setOnClickListener(this);
            // Zero width with weight 1 splits each row into 10 equal keys.
            row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only views tagged by createView reach here, so the tag is always an Integer index.
        int index = (Integer) v.getTag();
        KeyBoardModel.KeyBoardTextBean bean = new KeyBoardModel.KeyBoardTextBean();
        // typePress starts at 0 for every new key.
        bean.typePress = 0;
        // Same start position and size as the mouse keys.
        bean.x = 35;
        bean.y = 35;
        bean.width = 58;
        bean.height = 58;
        bean.scanCodeArray = new ArrayList<>();
        // Holds exactly one code; the key sends the single usage at the clicked index.
        bean.scanCodeArray.add(KEY_CODES[index]);
        bean.command = new ArrayList<>();
        // The command list and the label both take the key's name from the same index.
        bean.command.add(KEY_NAMES[index]);
        bean.text = KEY_NAMES[index];
        if (listener != null) {
            listener.onKeyboardConfigSelected(bean);
        }
    }
}
