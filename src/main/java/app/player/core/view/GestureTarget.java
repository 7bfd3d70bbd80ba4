package app.player.core.view;

/**
 * Receives the mouse input a PointerTracker makes out of one touch pointer.
 */
public interface GestureTarget {
    void moveMouse(short dx, short dy);

    void pressMouseButton(byte button);

    void releaseMouseButton(byte button);
}
