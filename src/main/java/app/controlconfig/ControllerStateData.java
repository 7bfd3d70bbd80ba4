/*
 * Plain holder for one controller snapshot: controller number, active mask, buttons, two trigger
 * bytes and four stick axes, all as public fields.
 */
package app.controlconfig;

public class ControllerStateData {
    public short controllerNumber;
    public short activeGamepadMask;
    public short buttons;
    public byte leftTrigger;
    public byte rightTrigger;
    public short leftStickX;
    public short leftStickY;
    public short rightStickX;
    public short rightStickY;
}
