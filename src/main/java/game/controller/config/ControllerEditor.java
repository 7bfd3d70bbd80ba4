/*
 * Sets up controller layout editing. The constructor adds an empty RelativeLayout to the given
 * container and creates a faint toggle button that cannot take focus. Each click on the button
 * advances the shared EditMode and shows a toast, then invalidates the layout and every element in
 * elements so they all redraw after the change. The list starts empty and callers fill it; only
 * elements placed in it are redrawn.
 */
package game.controller.config;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.ui.overlay.OverlayHost;

import com.calnelor.zennorio.widget.handlerocker.VirtualControllerElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ControllerEditor {
    /**
     * Active is the non-editing mode; the other two are the editing modes the toggle steps
     * through.
     */
    public enum EditMode {
        Active,
        MoveButtons,
        ResizeButtons
    }
    /**
     * Controls that must redraw when the mode changes; the toggle walks this list on every click.
     */
    public List<VirtualControllerElement> elements;
    public FrameLayout container = null;
    public EditMode mode = EditMode.Active;
    public Button toggleButton = null;
    public RelativeLayout layout = null;

    public ControllerEditor(OverlayHost overlayHost, FrameLayout container, Context context) {
        this.elements = new ArrayList<>();
        this.container = container;
        this.layout = new RelativeLayout(context);
        // The new layout is placed inside the caller's container and is invalidated on each
        // toggle.
        this.container.addView(this.layout);
        this.toggleButton = new Button(context);
        // Quarter opacity keeps the toggle faint over the controls.
        this.toggleButton.setAlpha(0.25f);
        this.toggleButton.setFocusable(false);
        // Cycles Active -> MoveButtons -> ResizeButtons -> Active
        this.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ControllerEditor.this.mode == EditMode.Active) {
                    ControllerEditor.this.mode = EditMode.MoveButtons;
                    Toast.makeText(context, "Entering configuration mode (Move buttons)", Toast.LENGTH_SHORT).show();
                } else if (ControllerEditor.this.mode == EditMode.MoveButtons) {
                    ControllerEditor.this.mode = EditMode.ResizeButtons;
                    Toast.makeText(context, "Entering configuration mode (Resize buttons)", Toast.LENGTH_SHORT).show();
                } else {
                    ControllerEditor.this.mode = EditMode.Active;
                    Toast.makeText(context, "Exiting configuration mode", Toast.LENGTH_SHORT).show();
                }
                // Redraws the layout and each registered element once the mode has changed.
                ControllerEditor.this.layout.invalidate();
                Iterator<VirtualControllerElement> iterator = ControllerEditor.this.elements.iterator();
                while (iterator.hasNext()) {
                    VirtualControllerElement element = iterator.next();
                    element.invalidate();
                }
            }
        });
    }
}
