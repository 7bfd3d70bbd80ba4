/*
 * Fixes the stick code for AnalogStick; touch handling, drawing and editing all come from the base
 * class, and only the code carried by each onTouchMove report differs.
 */
package com.calnelor.zennorio.widget.handlerocker;

import android.content.Context;

import app.controlconfig.KeyboardEventListener;
import game.controller.config.ControllerEditor;

/**
 * The right analog stick; reports with code 17476 (0x4444).
 */
public class RightAnalogStick extends AnalogStick {

    public RightAnalogStick(ControllerEditor controllerEditor, KeyboardEventListener controllerListener, Context context) {
        super(controllerEditor, controllerListener, context);
    }

    @Override
    public int getStickCode() {
        return 17476;
    }
}
