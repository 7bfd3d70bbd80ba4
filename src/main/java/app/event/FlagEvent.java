package app.event;

/**
 * enabled starts true for every instance. No constructor sets it.
 */
public class FlagEvent {

    public boolean enabled;

    {
        enabled = true;
    }
}
