/*
 * Sets labels, scan codes and shift flags on the left half of an on-screen keyboard whose views
 * are assigned from outside. setLowerCase and setUpperCase set the letter labels, share
 * setupSharedKeys for codes and Enter, and differ only in labels, shift flag and icon.
 * setupNumberRow handles digits 1 to 5 and touches no letter key. Every view field must be bound
 * before any method is called.
 */
package app.controlconfig;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.widget.KeyBoardTextView;

public class KeyboardLayoutLeft {
    public Context context;
    public KeyBoardTextView key1;
    public KeyBoardTextView key2;
    public KeyBoardTextView key3;
    public KeyBoardTextView key4;
    public KeyBoardTextView key5;
    public KeyBoardTextView keyA;
    public KeyBoardTextView keyC;
    public KeyBoardTextView keyD;
    public KeyBoardTextView keyE;
    public KeyBoardTextView keyEnter;
    public KeyBoardTextView keyF;
    public ImageView iconView;
    public KeyBoardTextView keyQ;
    public KeyBoardTextView keyR;
    public KeyBoardTextView keyS;
    public KeyBoardTextView keyT;
    public KeyBoardTextView keyV;
    public KeyBoardTextView keyW;
    public KeyBoardTextView keyX;
    public KeyBoardTextView keyZ;
    public View rootView;

    public KeyboardLayoutLeft(Context context) {
        this.context = context;
    }

    /**
     * Codes run 30 to 34 in the same order as the labels 1 to 5, and digits never need shift
     * whatever case the letters are in.
     */
    public void setupNumberRow() {
        key1.setText("1");
        key2.setText("2");
        key3.setText("3");
        key4.setText("4");
        key5.setText("5");
        key1.setScanCode(30);
        key2.setScanCode(31);
        key3.setScanCode(32);
        key4.setScanCode(33);
        key5.setScanCode(34);
        key1.setNeedShift(false);
        key2.setNeedShift(false);
        key3.setNeedShift(false);
        key4.setNeedShift(false);
        key5.setNeedShift(false);
        iconView.setVisibility(View.VISIBLE);
    }

    /**
     * Scan codes are the same for both cases; the case shows only in the label and in the
     * need-shift flag set by setShiftState.
     */
    public void setLowerCase() {
        keyQ.setText("q");
        keyW.setText("w");
        keyE.setText("e");
        keyR.setText("r");
        keyT.setText("t");
        keyA.setText("a");
        keyS.setText("s");
        keyD.setText("d");
        keyF.setText("f");
        keyZ.setText("z");
        keyX.setText("x");
        keyC.setText("c");
        keyV.setText("v");
        // setupSharedKeys comes first and setShiftState second; setupSharedKeys sets no shift flag
        // on letters, so this order leaves it with the value for the current case.
        setupSharedKeys();
        setShiftState(false);
        // The icon shows which case is active: the small icon for lower case and the upper icon
        // for upper case.
        iconView.setImageResource(R.mipmap.icon_keyboard_small);
    }

    public void setUpperCase() {
        keyQ.setText("Q");
        keyW.setText("W");
        keyE.setText("E");
        keyR.setText("R");
        keyT.setText("T");
        keyA.setText("A");
        keyS.setText("S");
        keyD.setText("D");
        keyF.setText("F");
        keyZ.setText("Z");
        keyX.setText("X");
        keyC.setText("C");
        keyV.setText("V");
        setupSharedKeys();
        setShiftState(true);
        iconView.setImageResource(R.mipmap.icon_keyboard_upper);
    }

    // 按键对应的 HID 扫描码
    public final void setupSharedKeys() {
        keyQ.setScanCode(20);
        keyW.setScanCode(26);
        keyE.setScanCode(8);
        keyR.setScanCode(21);
        keyT.setScanCode(23);
        keyA.setScanCode(4);
        keyS.setScanCode(22);
        keyD.setScanCode(7);
        keyF.setScanCode(9);
        keyZ.setScanCode(29);
        keyX.setScanCode(27);
        keyC.setScanCode(6);
        keyV.setScanCode(25);
        // Enter has a fixed label and its own code 88, and is kept unshifted in both cases.
        keyEnter.setText("换行");
        keyEnter.setNeedShift(false);
        keyEnter.setScanCode(88);
        iconView.setVisibility(View.VISIBLE);
    }

    /**
     * Covers only the thirteen letter keys; digits and Enter keep the unshifted flag set
     * elsewhere.
     */
    public final void setShiftState(boolean shift) {
        keyQ.setNeedShift(shift);
        keyW.setNeedShift(shift);
        keyE.setNeedShift(shift);
        keyR.setNeedShift(shift);
        keyT.setNeedShift(shift);
        keyA.setNeedShift(shift);
        keyS.setNeedShift(shift);
        keyD.setNeedShift(shift);
        keyF.setNeedShift(shift);
        keyZ.setNeedShift(shift);
        keyX.setNeedShift(shift);
        keyC.setNeedShift(shift);
        keyV.setNeedShift(shift);
    }
}
