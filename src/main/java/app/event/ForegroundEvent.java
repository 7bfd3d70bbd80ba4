package app.event;

/**
 * Posted when the app's first activity starts (true) and when its last one stops (false).
 * foreground starts true for every instance. No constructor sets it.
 */
public class ForegroundEvent {

    public boolean foreground;

    {
        foreground = true;
    }
}
