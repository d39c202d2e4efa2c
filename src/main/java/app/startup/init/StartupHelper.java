/*
 * Holds a single static set-up entry point, and init currently does nothing with the application
 * it is given.
 */
package app.startup.init;

import android.app.Application;

/**
 * The splash screen's background set-up step, run off the UI thread while the splash shows. The
 * first commit names no work for it beyond what the splash and the Application already do.
 */
public class StartupHelper {

	public static void init(Application application) {
	}
}
