/*
 * Bundles the context, host container, owning KeyboardEditor and HandleConfigListener so that
 * panels built by KeyboardEditor can share one object; every field is public and mutable.
 */
package app.controlconfig;

import android.content.Context;
import android.widget.FrameLayout;

public class KeyboardEditorContext {
    public HandleConfigListener callback;
    public KeyboardEditor editor;
    public Context context;
    public FrameLayout container;

    public KeyboardEditorContext(Context context, FrameLayout frameLayout, KeyboardEditor editor, HandleConfigListener callback) {
        this.context = context;
        this.container = frameLayout;
        this.editor = editor;
        this.callback = callback;
    }
}
