/*
 * Drives the on-screen keyboard's toolbar: it shows or hides three key panels and switches them
 * between a letter layout and a symbol layout, tracking caps and mode in its own flags. The
 * character button flips switchEnabled. Leaving letter mode rewrites every key on the two key
 * panels with a label, a shift flag and a scan code. Returning restores the number row and
 * reapplies the case recorded in capsLockOn. The language switch works only in letter mode,
 * toggles characterMode and then forces lower case. The panels are set through public fields, so
 * the caller must assign them before any click.
 */
package app.controlconfig;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import common.text.StrBuilder;
import app.util.DeviceUtil;

import com.calnelor.zennorio.R;

// 键盘工具栏点击监听，负责键盘面板的展开收起、大小写切换与字符模式切换
public class KeyboardToolbarClickListener implements View.OnClickListener {

    public Context context;
    public FrameLayout frame;

    /**
     * These three panels are null after construction, and collapsePanels, expandPanels and onClick
     * all dereference them.
     */
    public HintTextPanel alphaPanel;
    public KeyboardLayoutLeft symbolPanel;
    public KeyboardLayoutRight extraSymbolPanel;

    public TextView toggleButton;
    /**
     * Kept while the symbol layout is shown, so returning to letters restores the right case.
     */
    public boolean capsLockOn = false;
    /**
     * true while the letter layout is shown and false while the symbol layout is.
     */
    public boolean switchEnabled = true;
    /**
     * true while alphaPanel has the hint style, false while it shows the character title.
     */
    public boolean characterMode = true;

    public KeyboardToolbarClickListener(Context context, FrameLayout frame, TextView toggleButton) {
        this.context = context;

        this.frame = frame;
        this.toggleButton = toggleButton;
    }

    public void collapsePanels() {
        alphaPanel.rootView.setVisibility(View.GONE);
        symbolPanel.rootView.setVisibility(View.GONE);
        extraSymbolPanel.rootView.setVisibility(View.GONE);
        // 调整按钮边距，收起面板
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) toggleButton.getLayoutParams();
        // 12 dp keeps the toggle button near the bottom while the panels are hidden; expandPanels
        // lifts it to 183 dp so it sits above them.
        layoutParams.bottomMargin = DeviceUtil.dpToPx(this.context, 12);
        toggleButton.setLayoutParams(layoutParams);
        toggleButton.setBackgroundResource(R.mipmap.up_icon_keyboard);
    }

    public void expandPanels() {
        alphaPanel.rootView.setVisibility(View.VISIBLE);
        symbolPanel.rootView.setVisibility(View.VISIBLE);
        extraSymbolPanel.rootView.setVisibility(View.VISIBLE);
        // 调整按钮边距，展开面板
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) toggleButton.getLayoutParams();
        layoutParams.bottomMargin = DeviceUtil.dpToPx(this.context, 183);
        toggleButton.setLayoutParams(layoutParams);
        toggleButton.setBackgroundResource(R.mipmap.down_icon_keyboard);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_keyboard_character:
                // Going from letters to symbols, alphaPanel's title becomes "abc" with an "En"
                // hint in the accent colour.
                if (switchEnabled) {
                    switchEnabled = false;
                    // 切换到符号键盘
                    alphaPanel.titleView.setText("abc");
                    alphaPanel.hintView.setText("En");
                    StrBuilder.setTextColor(alphaPanel.context, R.color.c_2BC2BA, alphaPanel.hintView);

                    // 设置左侧键盘符号
                    symbolPanel.key1.setText(".");
                    // Each key gets a label, whether shift must be held and a scan code. A shifted
                    // and an unshifted symbol can share one code: "`" and "~" both use 0x35 and
                    // differ only in needShift, as do "-" and "_" with 0x2D.
                    symbolPanel.key1.setNeedShift(false);
                    symbolPanel.key1.setScanCode(0x37);

                    symbolPanel.key2.setText("@");
                    symbolPanel.key2.setNeedShift(true);
                    symbolPanel.key2.setScanCode(0x1F);

                    symbolPanel.key3.setText("`");
                    symbolPanel.key3.setNeedShift(false);
                    symbolPanel.key3.setScanCode(0x35);

                    symbolPanel.key4.setText("~");
                    symbolPanel.key4.setNeedShift(true);
                    symbolPanel.key4.setScanCode(0x35);

                    symbolPanel.key5.setText("!");
                    symbolPanel.key5.setNeedShift(true);
                    symbolPanel.key5.setScanCode(0x1E);

                    symbolPanel.keyQ.setText("$");
                    symbolPanel.keyQ.setNeedShift(true);
                    symbolPanel.keyQ.setScanCode(0x21);

                    symbolPanel.keyW.setText("%");
                    symbolPanel.keyW.setNeedShift(true);
                    symbolPanel.keyW.setScanCode(0x22);

                    symbolPanel.keyE.setText("^");
                    symbolPanel.keyE.setNeedShift(true);
                    symbolPanel.keyE.setScanCode(0x23);

                    symbolPanel.keyR.setText("&");
                    symbolPanel.keyR.setNeedShift(true);
                    symbolPanel.keyR.setScanCode(0x24);

                    symbolPanel.keyT.setText("*");
                    symbolPanel.keyT.setNeedShift(true);
                    symbolPanel.keyT.setScanCode(0x25);

                    symbolPanel.keyEnter.setText("(");
                    symbolPanel.keyEnter.setNeedShift(true);
                    symbolPanel.keyEnter.setScanCode(0x26);

                    symbolPanel.keyA.setText(")");
                    symbolPanel.keyA.setNeedShift(true);
                    symbolPanel.keyA.setScanCode(0x27);

                    symbolPanel.keyS.setText("_");
                    symbolPanel.keyS.setNeedShift(true);
                    symbolPanel.keyS.setScanCode(0x2D);

                    symbolPanel.keyD.setText("-");
                    symbolPanel.keyD.setNeedShift(false);
                    symbolPanel.keyD.setScanCode(0x2D);

                    symbolPanel.keyF.setText("+");
                    symbolPanel.keyF.setNeedShift(true);
                    symbolPanel.keyF.setScanCode(0x2E);

                    // keyZ carries a text label instead of a symbol.
                    symbolPanel.keyZ.setText("换行");
                    symbolPanel.keyZ.setNeedShift(false);
                    symbolPanel.keyZ.setScanCode(0x58);

                    // The left panel's icon is hidden, and keyX and keyC are blanked with empty
                    // text and scan code -1.
                    symbolPanel.iconView.setVisibility(View.GONE);
                    symbolPanel.keyX.setText("");
                    symbolPanel.keyX.setNeedShift(false);
                    symbolPanel.keyX.setScanCode(-1);

                    symbolPanel.keyC.setText("");
                    symbolPanel.keyC.setNeedShift(false);
                    symbolPanel.keyC.setScanCode(-1);

                    symbolPanel.keyV.setText("{");
                    symbolPanel.keyV.setNeedShift(true);
                    symbolPanel.keyV.setScanCode(0x2F);

                    // 设置右侧键盘符号
                    extraSymbolPanel.key6.setText("=");
                    // Codes are shared across panels too: "=" here reuses 0x2E from "+" on keyF,
                    // but without shift.
                    extraSymbolPanel.key6.setNeedShift(false);
                    extraSymbolPanel.key6.setScanCode(0x2E);

                    extraSymbolPanel.key7.setText(";");
                    extraSymbolPanel.key7.setNeedShift(false);
                    extraSymbolPanel.key7.setScanCode(0x33);

                    extraSymbolPanel.key8.setText("\\");
                    extraSymbolPanel.key8.setNeedShift(false);
                    extraSymbolPanel.key8.setScanCode(0x31);

                    extraSymbolPanel.key9.setText("|");
                    extraSymbolPanel.key9.setNeedShift(true);
                    extraSymbolPanel.key9.setScanCode(0x31);

                    extraSymbolPanel.key0.setText(":");
                    extraSymbolPanel.key0.setNeedShift(true);
                    extraSymbolPanel.key0.setScanCode(0x33);

                    extraSymbolPanel.keyY.setText("\"");
                    extraSymbolPanel.keyY.setNeedShift(true);
                    extraSymbolPanel.keyY.setScanCode(0x34);

                    extraSymbolPanel.keyU.setText("'");
                    extraSymbolPanel.keyU.setNeedShift(false);
                    extraSymbolPanel.keyU.setScanCode(0x34);

                    extraSymbolPanel.keyI.setText("#");
                    extraSymbolPanel.keyI.setNeedShift(true);
                    extraSymbolPanel.keyI.setScanCode(0x20);

                    extraSymbolPanel.keyO.setText(",");
                    extraSymbolPanel.keyO.setNeedShift(false);
                    extraSymbolPanel.keyO.setScanCode(0x36);

                    extraSymbolPanel.keyP.setText("/");
                    extraSymbolPanel.keyP.setNeedShift(false);
                    extraSymbolPanel.keyP.setScanCode(0x38);

                    extraSymbolPanel.keyG.setText("<");
                    extraSymbolPanel.keyG.setNeedShift(true);
                    extraSymbolPanel.keyG.setScanCode(0x36);

                    extraSymbolPanel.keyH.setText(">");
                    extraSymbolPanel.keyH.setNeedShift(true);
                    extraSymbolPanel.keyH.setScanCode(0x37);

                    extraSymbolPanel.keyJ.setText("?");
                    extraSymbolPanel.keyJ.setNeedShift(true);
                    extraSymbolPanel.keyJ.setScanCode(0x38);

                    extraSymbolPanel.keyK.setText("[");
                    extraSymbolPanel.keyK.setNeedShift(false);
                    extraSymbolPanel.keyK.setScanCode(0x2F);

                    extraSymbolPanel.keyL.setText("]");
                    extraSymbolPanel.keyL.setNeedShift(false);
                    extraSymbolPanel.keyL.setScanCode(0x30);

                    extraSymbolPanel.keyB.setText("}");
                    extraSymbolPanel.keyB.setNeedShift(true);
                    extraSymbolPanel.keyB.setScanCode(0x30);

                    // keyN and keyM are blanked the same way as keyX and keyC.
                    extraSymbolPanel.keyN.setText("");
                    extraSymbolPanel.keyN.setNeedShift(false);
                    extraSymbolPanel.keyN.setScanCode(-1);

                    extraSymbolPanel.keyM.setText("");
                    extraSymbolPanel.keyM.setNeedShift(false);
                    extraSymbolPanel.keyM.setScanCode(-1);

                } else {
                    // 恢复字母键盘
                    switchEnabled = true;
                    // Going from symbols back to letters, setupNumberRow rewrites the keys changed
                    // above before the case is applied. This way the capsLockOn value from before
                    // the switch is kept.
                    this.alphaPanel.applyHintStyle();
                    this.symbolPanel.setupNumberRow();
                    this.extraSymbolPanel.setupNumberRow();

                    if (this.capsLockOn) {
                        this.symbolPanel.setUpperCase();
                        this.extraSymbolPanel.setUpperCase();
                    } else {
                        this.symbolPanel.setLowerCase();
                        this.extraSymbolPanel.setLowerCase();
                    }


                }

                break;
            // Flips capsLockOn and applies the matching case to both key panels.
            case R.id.id_switch_caps:
                //  大小写切换
                if (this.capsLockOn) {
                    this.capsLockOn = false;
                    this.symbolPanel.setLowerCase();
                    this.extraSymbolPanel.setLowerCase();
                } else {
                    this.capsLockOn = true;
                    this.symbolPanel.setUpperCase();
                    this.extraSymbolPanel.setUpperCase();
                }

                break;
            case R.id.id_language_switch:
                // Ignored in the symbol layout, so characterMode changes only while letters are
                // shown.
                if (!switchEnabled) return; // 不允许切换则直接返回

                // Alternates alphaPanel between the character title, with white hint text and
                // highlightRange(0, 1), and applyHintStyle.
                if (characterMode) {
                    characterMode = false;
                    // 字符 Tab 逻辑
                    alphaPanel.titleView.setText(alphaPanel.context.getString(R.string.character));
                    StrBuilder.setTextColor(alphaPanel.context, R.color.c_ffffff, alphaPanel.hintView);
                    alphaPanel.highlightRange(0, 1);
                } else {
                    characterMode = true;
                    alphaPanel.applyHintStyle();
                }

                // When the hosting context implements KeyboardToggleListener, it gets
                // onToggle(true, 225) and then onToggle(false, 225), back to back, on every
                // language switch.
                if (context instanceof KeyboardToggleListener) {
                    ((KeyboardToggleListener) context).onToggle(true, 225);
                    ((KeyboardToggleListener) context).onToggle(false, 225);
                }

                // 重置键盘状态为小写模式
                capsLockOn = false;
                // Every language switch ends in lower case and clears capsLockOn, even if caps was
                // on.
                symbolPanel.setLowerCase();
                extraSymbolPanel.setLowerCase();
                break;
            default:
                break;
        }
    }

}
