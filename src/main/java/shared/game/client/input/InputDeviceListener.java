package shared.game.client.input;

import shared.game.player.PlayerEvent;

/**
 * Told by InputDeviceManager when an input device is added, removed or changed; present is false
 * for a removed device.
 */
public interface InputDeviceListener {
    void onInputDeviceChanged(PlayerEvent type, boolean present);
}
