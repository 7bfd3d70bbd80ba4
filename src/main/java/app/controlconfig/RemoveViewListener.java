package app.controlconfig;

/**
 * Called when the user deletes an on-screen key, stick or pad in edit mode. The implementation
 * removes the bean from its list and the view from its container.
 */
public interface RemoveViewListener {
    void onRemove();
}
