/*
 * Two broadcast action strings held in static fields. Both stay null until something assigns them.
 */
package app.video.model;

/**
 * Broadcast actions that pause and resume the audio player; the application sets them from its
 * package name at start.
 */
public class PlayerActions {
	public static String ACTION_PAUSE;
	public static String ACTION_RESUME;
}
