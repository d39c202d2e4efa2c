/*
 * Tracks whether a pooled object has been returned; the private constructor leaves GuardImpl,
 * built by create, as the only subclass. PoolWrapper clears the flag on acquire and sets it on
 * release, and checkReleased then throws. The flag is volatile, so a release on one thread is seen
 * by a check on another.
 */
package app.util.pool;

import android.support.annotation.NonNull;

public abstract class ReleaseGuard {

	@NonNull
	public static ReleaseGuard create() {
		return new GuardImpl();
	}

	private ReleaseGuard() {
	}

	public abstract void setReleased(boolean released);

	public abstract void checkReleased();

	private static class GuardImpl extends ReleaseGuard {
		public volatile boolean released;

		public GuardImpl() {
			super();
		}

		@Override
		public void setReleased(boolean releasedValue) {
			released = releasedValue;
		}

		@Override
		public void checkReleased() {
			if (released) {
				throw new IllegalStateException("Already released");
			}
		}
	}
}
