package shared.game.client.event;

/**
 * EventBus event: the game session was taken over by another client.
 */
public class SwitchClientEvent {
}
