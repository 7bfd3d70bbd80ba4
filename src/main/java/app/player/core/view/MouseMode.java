package app.player.core.view;

/**
 * RELATIVE sends mouse deltas; any other mode sends positions as fractions of the view.
 */
public enum MouseMode {
    RELATIVE,
    ABSOLUTE_EXTERN
}
