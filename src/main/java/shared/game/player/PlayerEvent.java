package shared.game.player;

/**
 * What happened to an input device.
 */
public enum PlayerEvent {
    ADDED,
    REMOVED,
    CHANGED
}
