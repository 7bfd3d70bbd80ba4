package app.player.core.view;

/**
 * What touches on the capture view do: COMMOMN sends them to the remote PC as mouse input, ADJUST
 * crops, zooms and pans the picture.
 */
public enum OperationMode {
    COMMOMN,
    ADJUST
}
