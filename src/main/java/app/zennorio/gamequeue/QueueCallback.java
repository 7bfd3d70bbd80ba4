/*
 * Callback that MaintainStatusCallback runs when no maintenance notice blocks the action.
 */
package app.zennorio.gamequeue;

public interface QueueCallback {
    void onQueueAction();
}
