/*
 * Logging entry points whose every overload does nothing, so a call costs only its argument
 * evaluation.
 */
package app.util.pool;

public final class DebugLog {

	public static void log() {
		// No-op.
	}

	public static void log(String format) {
		// No-op.
	}

	public static void log(String format, Object arg) {
		// No-op.
	}

	public static void log(String format, Object arg1, Object arg2, Object arg3) {
		// No-op.
	}
}
