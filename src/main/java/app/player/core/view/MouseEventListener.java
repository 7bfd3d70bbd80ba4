package app.player.core.view;

/**
 * The render view as the player sees it: runs a task on the thread that renders.
 */
public interface MouseEventListener {
    void runOnRenderThread(Runnable runnable);
}
