/*
 * Tracks the system's input devices as a map from id to name and source bits, and passes each add,
 * remove or change on to the listeners. register() fills the map from the devices present at that
 * moment, then subscribes for later changes.
 */
package shared.game.client.input;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Handler;
import android.os.Looper;
import android.view.InputDevice;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import shared.game.player.PlayerEvent;

/**
 * Keeps the input devices the system reports (id -> sources) and tells the listeners of every
 * change. register() hooks it to the system's InputManager once per process.
 */
public class InputDeviceManager implements InputManager.InputDeviceListener {

    public static final InputDeviceManager INSTANCE = new InputDeviceManager();

    public static class DeviceInfo {
        public int id;
        public String name;
        public int sourceType;
    }

    public final Set<InputDeviceListener> listeners = new CopyOnWriteArraySet<>();
    public final Map<Integer, DeviceInfo> devices = new ConcurrentHashMap<>();
    public boolean registered;

    public synchronized void register(Context context) {
        if (registered) {
            return;
        }
        InputManager inputManager = (InputManager) context.getApplicationContext()
                .getSystemService(Context.INPUT_SERVICE);
        // Without the service, registered stays false, so a later call can try again.
        if (inputManager == null) {
            return;
        }
        registered = true;
        for (int id : inputManager.getInputDeviceIds()) {
            put(InputDevice.getDevice(id));
        }
        // The system callbacks arrive on the main thread.
        inputManager.registerInputDeviceListener(this, new Handler(Looper.getMainLooper()));
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        // If the device is already gone, getDevice returns null and put skips it, but listeners
        // are still told of the addition.
        put(InputDevice.getDevice(deviceId));
        notifyListeners(PlayerEvent.ADDED, true);
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        devices.remove(deviceId);
        // Listeners get only the event type and the presence flag, not which device changed.
        notifyListeners(PlayerEvent.REMOVED, false);
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
        put(InputDevice.getDevice(deviceId));
        notifyListeners(PlayerEvent.CHANGED, true);
    }

    private void put(InputDevice device) {
        if (device == null) {
            return;
        }
        DeviceInfo info = new DeviceInfo();
        info.id = device.getId();
        info.name = device.getName();
        info.sourceType = device.getSources();
        // A change replaces the earlier entry for the same id.
        devices.put(info.id, info);
    }

    private void notifyListeners(PlayerEvent event, boolean present) {
        // The copy-on-write set lets a listener add or remove listeners during this loop without a
        // ConcurrentModificationException.
        for (InputDeviceListener listener : listeners) {
            listener.onInputDeviceChanged(event, present);
        }
    }
}
