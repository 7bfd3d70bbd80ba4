/*
 * Event carrying a single visible flag for its subscribers.
 */
package app.event;

public class VisibilityEvent {
    public boolean visible;

    public VisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
