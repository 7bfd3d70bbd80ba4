package com.calnelor.zennorio.widget.handlerocker;

import android.content.Context;
import android.view.View;

import app.controlconfig.OverlayManager;
import game.controller.config.ControllerEditor;

/**
 * Base of the on-screen controller elements. Each element registers with its ControllerEditor,
 * which redraws all of them when its edit mode changes.
 */
public abstract class VirtualControllerElement extends View {

    public final ControllerEditor controllerEditor;

    public VirtualControllerElement(ControllerEditor controllerEditor, Context context) {
        super(context);
        this.controllerEditor = controllerEditor;
        controllerEditor.elements.add(this);
    }

    /**
     * True while the handle overlay is being edited (or the editor left the Active mode).
     */
    public boolean isEditing() {
        return OverlayManager.isOverlayShown
                || controllerEditor.mode != ControllerEditor.EditMode.Active;
    }
}
