/*
 * Mirrors a checkbox's checked state into slot 0 of a boolean array, so any code holding the same
 * array reads the latest value.
 */
package app.controlconfig;

import android.widget.CompoundButton;

// 将复选框选中状态设置到数组的第一个索引位置
public final class BooleanFlagListener implements CompoundButton.OnCheckedChangeListener {

    // 布尔标志数组，用于记录某个选项的状态
    private final boolean[] flag;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 将复选框选中状态设置到数组的第一个索引位置
        flag[0] = isChecked;
    }

    // 构造方法，传入外部维护的布尔标志数组
    public BooleanFlagListener(boolean[] flag) {
        // The array is stored as given, and it needs at least one element.
        this.flag = flag;
    }
}
