/*
 * Fixes the stick code for AnalogStick; all touch handling, drawing and editing come from the base
 * class, and only the code in each onTouchMove report differs.
 */
package com.calnelor.zennorio.widget.handlerocker;

import android.content.Context;

import app.controlconfig.KeyboardEventListener;
import game.controller.config.ControllerEditor;

/**
 * The left analog stick; reports with code 13107 (0x3333).
 */
public class LeftAnalogStick extends AnalogStick {

    public LeftAnalogStick(ControllerEditor controllerEditor, KeyboardEventListener controllerListener, Context context) {
        super(controllerEditor, controllerListener, context);
    }

    @Override
    public int getStickCode() {
        return 13107;
    }
}
