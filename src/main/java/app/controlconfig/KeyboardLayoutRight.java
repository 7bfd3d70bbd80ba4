/*
 * Sets labels, scan codes and shift flags on the right half of the on-screen keyboard, using the
 * same scheme as the left half. The two case methods share setupSharedKeys for codes and differ
 * only in labels and shift flag. setupNumberRow sets digits 6 to 0 unshifted. This half has no
 * Enter key and no icon. Views must be assigned before any call.
 */
package app.controlconfig;

import android.content.Context;
import android.view.View;

import com.calnelor.zennorio.widget.KeyBoardTextView;

public class KeyboardLayoutRight {
    public Context context;
    public KeyBoardTextView key0;
    public KeyBoardTextView key6;
    public KeyBoardTextView key7;
    public KeyBoardTextView key8;
    public KeyBoardTextView key9;
    public KeyBoardTextView keyB;
    public KeyBoardTextView keyG;
    public KeyBoardTextView keyH;
    public KeyBoardTextView keyI;
    public KeyBoardTextView keyJ;
    public KeyBoardTextView keyK;
    public KeyBoardTextView keyL;
    public KeyBoardTextView keyM;
    public KeyBoardTextView keyN;
    public KeyBoardTextView keyO;
    public KeyBoardTextView keyP;
    public KeyBoardTextView keySpare;
    public KeyBoardTextView keyU;
    public KeyBoardTextView keyY;
    public View rootView;

    public KeyboardLayoutRight(Context context) {
        this.context = context;
    }

    /**
     * Zero comes after nine with the next code, so the row reads 6, 7, 8, 9, 0 with codes 35 to
     * 39.
     */
    public void setupNumberRow() {
        key6.setText("6");
        key7.setText("7");
        key8.setText("8");
        key9.setText("9");
        key0.setText("0");
        key6.setScanCode(35);
        key7.setScanCode(36);
        key8.setScanCode(37);
        key9.setScanCode(38);
        key0.setScanCode(39);
        key6.setNeedShift(false);
        key7.setNeedShift(false);
        key8.setNeedShift(false);
        key9.setNeedShift(false);
        key0.setNeedShift(false);
    }

    /**
     * Scan codes do not depend on case; only the label and the shift flag change between
     * setLowerCase and setUpperCase.
     */
    public void setLowerCase() {
        keyY.setText("y");
        keyU.setText("u");
        keyI.setText("i");
        keyO.setText("o");
        keyP.setText("p");
        keyG.setText("g");
        keyH.setText("h");
        keyJ.setText("j");
        keyK.setText("k");
        keyL.setText("l");
        keyB.setText("b");
        keyN.setText("n");
        keyM.setText("m");
        setupSharedKeys();
        setShiftState(false);
    }

    public void setUpperCase() {
        keyY.setText("Y");
        keyU.setText("U");
        keyI.setText("I");
        keyO.setText("O");
        keyP.setText("P");
        keyG.setText("G");
        keyH.setText("H");
        keyJ.setText("J");
        keyK.setText("K");
        keyL.setText("L");
        keyB.setText("B");
        keyN.setText("N");
        keyM.setText("M");
        setupSharedKeys();
        setShiftState(true);
    }

    // 按键对应的 HID 扫描码
    public final void setupSharedKeys() {
        keyY.setScanCode(28);
        keyU.setScanCode(24);
        keyI.setScanCode(12);
        keyO.setScanCode(18);
        keyP.setScanCode(19);
        keyG.setScanCode(10);
        keyH.setScanCode(11);
        keyJ.setScanCode(13);
        keyK.setScanCode(14);
        keyL.setScanCode(15);
        keyB.setScanCode(5);
        keyN.setScanCode(17);
        keyM.setScanCode(16);
    }

    /**
     * Changes only the thirteen letter keys; the digit keys keep the false flag from
     * setupNumberRow.
     */
    public final void setShiftState(boolean shift) {
        keyY.setNeedShift(shift);
        keyU.setNeedShift(shift);
        keyI.setNeedShift(shift);
        keyO.setNeedShift(shift);
        keyP.setNeedShift(shift);
        keyG.setNeedShift(shift);
        keyH.setNeedShift(shift);
        keyJ.setNeedShift(shift);
        keyK.setNeedShift(shift);
        keyL.setNeedShift(shift);
        keyB.setNeedShift(shift);
        keyN.setNeedShift(shift);
        keyM.setNeedShift(shift);
    }
}
