package app.main.upload;

/**
 * Posted after the profile was saved, so the "my" page reloads the user info.
 */
public class UserInfoUpdatedEvent {
}
