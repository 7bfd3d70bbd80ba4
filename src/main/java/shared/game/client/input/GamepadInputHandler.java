package shared.game.client.input;

import android.util.SparseArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calnelor.yokaplayer.YokaCapturePlayer;
import com.calnelor.zennorio.gameplay.GamePlayActivity;

import app.ui.overlay.OverlayHost;

/**
 * Physical gamepads: one Gamepad state per input device (the first is controller 0), the axes
 * each device reports, and the send of a whole state to the player (Xbox-style button flags).
 * It is also the host handed to ControllerEditor.
 */
public class GamepadInputHandler implements OverlayHost {

    /** Dead zone used when the device reports none. */
    public static final float DEFAULT_DEADZONE = 0.07F;

    /**
     * The state of one physical gamepad; an axis of -1 is one the device lacks.
     */
    public static class Gamepad {
        public short controllerNumber;
        public int deviceId;
        public short buttonFlags;
        public byte leftTrigger;
        public byte rightTrigger;
        public short leftStickX;
        public short leftStickY;
        public short rightStickX;
        public short rightStickY;
        public boolean leftTriggerAnalog;
        public boolean rightTriggerAnalog;
        /** Triggers that report -1..1 instead of 0..1. */
        public boolean triggerSignedRange;
        public int leftStickXAxis = -1;
        public int leftStickYAxis = -1;
        public int rightStickXAxis = -1;
        public int rightStickYAxis = -1;
        public int leftTriggerAxis = -1;
        public int rightTriggerAxis = -1;
        public int hatXAxis = -1;
        public int hatYAxis = -1;
        public float leftStickDeadzone = DEFAULT_DEADZONE;
        public float rightStickDeadzone = DEFAULT_DEADZONE;
        public float triggerDeadzone = DEFAULT_DEADZONE;
        public long startDownTime;
        public long lastLbReleaseTime;
        public long lastRbReleaseTime;
        /** Bit 1: guide emulated by start+RB/back, bit 2: back emulated by start+LB. */
        public int emulatedButtons;
    }

    public final GamePlayActivity activity;
    public final YokaCapturePlayer player;
    public final StickVector stickVector = new StickVector();
    public final SparseArray<Gamepad> gamepads = new SparseArray<>();

    public GamepadInputHandler(GamePlayActivity activity, YokaCapturePlayer player) {
        this.activity = activity;
        this.player = player;
    }

    /** The gamepad that sent a key event, or null when the event is not from a gamepad. */
    public Gamepad getGamepadForKey(KeyEvent event) {
        int source = event.getSource();
        if ((source & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD
                && (source & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK) {
            return null;
        }
        return gamepadFor(event.getDeviceId());
    }

    /** The gamepad that sent a motion event, or null when the event is not from a joystick. */
    public Gamepad getGamepadForMotion(MotionEvent event) {
        if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK) {
            return null;
        }
        return gamepadFor(event.getDeviceId());
    }

    /**
     * The Android key code of the gamepad button (BACK, D-pad, D-pad centre, MENU and the
     * BUTTON_* codes), or 0 for any other key.
     */
    public int mapKeyCode(Gamepad gamepad, KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
                || (keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_CENTER)
                || (keyCode >= KeyEvent.KEYCODE_BUTTON_A && keyCode <= KeyEvent.KEYCODE_BUTTON_MODE)) {
            return keyCode;
        }
        return 0;
    }

    public void sendGamepadState(Gamepad gamepad) {
        short activeMask = 0;
        for (int i = 0; i < gamepads.size(); i++) {
            activeMask |= (short) (1 << gamepads.valueAt(i).controllerNumber);
        }
        player.sendControllerInput(gamepad.controllerNumber, activeMask, gamepad.buttonFlags,
                gamepad.leftTrigger, gamepad.rightTrigger, gamepad.leftStickX, gamepad.leftStickY,
                gamepad.rightStickX, gamepad.rightStickY);
    }

    private Gamepad gamepadFor(int deviceId) {
        Gamepad gamepad = gamepads.get(deviceId);
        if (gamepad == null) {
            gamepad = new Gamepad();
            gamepad.deviceId = deviceId;
            gamepad.controllerNumber = (short) gamepads.size();
            setupAxes(gamepad, InputDevice.getDevice(deviceId));
            gamepads.put(deviceId, gamepad);
        }
        return gamepad;
    }

    /**
     * Left stick X/Y; right stick Z/RZ (or RX/RY); triggers LTRIGGER/RTRIGGER (or BRAKE/GAS); hat
     * HAT_X/HAT_Y. A device the system does not know is taken to have the usual set.
     */
    private static void setupAxes(Gamepad gamepad, InputDevice device) {
        if (device == null) {
            gamepad.leftStickXAxis = MotionEvent.AXIS_X;
            gamepad.leftStickYAxis = MotionEvent.AXIS_Y;
            gamepad.rightStickXAxis = MotionEvent.AXIS_Z;
            gamepad.rightStickYAxis = MotionEvent.AXIS_RZ;
            gamepad.leftTriggerAxis = MotionEvent.AXIS_LTRIGGER;
            gamepad.rightTriggerAxis = MotionEvent.AXIS_RTRIGGER;
            gamepad.hatXAxis = MotionEvent.AXIS_HAT_X;
            gamepad.hatYAxis = MotionEvent.AXIS_HAT_Y;
            return;
        }
        InputDevice.MotionRange leftX = range(device, MotionEvent.AXIS_X);
        InputDevice.MotionRange leftY = range(device, MotionEvent.AXIS_Y);
        if (leftX != null && leftY != null) {
            gamepad.leftStickXAxis = MotionEvent.AXIS_X;
            gamepad.leftStickYAxis = MotionEvent.AXIS_Y;
            gamepad.leftStickDeadzone = Math.max(Math.max(leftX.getFlat(), leftY.getFlat()), DEFAULT_DEADZONE);
        }
        InputDevice.MotionRange rightX = range(device, MotionEvent.AXIS_Z);
        InputDevice.MotionRange rightY = range(device, MotionEvent.AXIS_RZ);
        if (rightX != null && rightY != null) {
            gamepad.rightStickXAxis = MotionEvent.AXIS_Z;
            gamepad.rightStickYAxis = MotionEvent.AXIS_RZ;
        } else {
            rightX = range(device, MotionEvent.AXIS_RX);
            rightY = range(device, MotionEvent.AXIS_RY);
            if (rightX != null && rightY != null) {
                gamepad.rightStickXAxis = MotionEvent.AXIS_RX;
                gamepad.rightStickYAxis = MotionEvent.AXIS_RY;
            }
        }
        if (rightX != null && rightY != null) {
            gamepad.rightStickDeadzone = Math.max(Math.max(rightX.getFlat(), rightY.getFlat()), DEFAULT_DEADZONE);
        }
        InputDevice.MotionRange leftTrigger = range(device, MotionEvent.AXIS_LTRIGGER);
        InputDevice.MotionRange rightTrigger = range(device, MotionEvent.AXIS_RTRIGGER);
        if (leftTrigger != null && rightTrigger != null) {
            gamepad.leftTriggerAxis = MotionEvent.AXIS_LTRIGGER;
            gamepad.rightTriggerAxis = MotionEvent.AXIS_RTRIGGER;
        } else {
            leftTrigger = range(device, MotionEvent.AXIS_BRAKE);
            rightTrigger = range(device, MotionEvent.AXIS_GAS);
            if (leftTrigger != null && rightTrigger != null) {
                gamepad.leftTriggerAxis = MotionEvent.AXIS_BRAKE;
                gamepad.rightTriggerAxis = MotionEvent.AXIS_GAS;
            }
        }
        if (leftTrigger != null && rightTrigger != null) {
            gamepad.triggerSignedRange = leftTrigger.getMin() < 0 || rightTrigger.getMin() < 0;
        }
        if (range(device, MotionEvent.AXIS_HAT_X) != null && range(device, MotionEvent.AXIS_HAT_Y) != null) {
            gamepad.hatXAxis = MotionEvent.AXIS_HAT_X;
            gamepad.hatYAxis = MotionEvent.AXIS_HAT_Y;
        }
    }

    private static InputDevice.MotionRange range(InputDevice device, int axis) {
        return device.getMotionRange(axis, InputDevice.SOURCE_JOYSTICK);
    }
}
