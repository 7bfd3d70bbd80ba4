package com.calnelor.yokaplayer;

/**
 * A start option for the native player (the array passed to start; callers pass null).
 */
public class PlayOption {
}
