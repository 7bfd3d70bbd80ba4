package app.status;

/**
 * Set on the player to be told when the user has sent no input for a number of periods.
 */
public interface UserOperationListener {
}
