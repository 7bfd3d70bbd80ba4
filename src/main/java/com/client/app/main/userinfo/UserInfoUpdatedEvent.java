package com.client.app.main.userinfo;

/**
 * Posted after the profile was saved, so the "my" page reloads the user info.
 */
public class UserInfoUpdatedEvent {
}
