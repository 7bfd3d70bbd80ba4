/*
 * Event carrying a logged-in flag; LoginResultCallback posts it with true.
 */
package app.event;

public class LoginStateEvent {

    public boolean loggedIn;

    public LoginStateEvent(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
