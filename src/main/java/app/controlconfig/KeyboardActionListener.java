package app.controlconfig;

/**
 * Callbacks for keyboard configuration actions, from start through save, reset or dismiss.
 */
public interface KeyboardActionListener {
    void onConfigStart();

    void onScaleChanged(float scale);

    void onKeyChanged(int keyCode);

    void onDelayChanged(long timeMs);

    void onModeChanged(int config);

    void onReset();

    void onSave();

    void onDismiss();

    void onClear();
}
