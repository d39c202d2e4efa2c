/*
 * A Runnable that also names the priority and daemon flag for its thread; PriorityTask fixes these
 * at Thread.NORM_PRIORITY and daemon and leaves run to subclasses.
 */
package app.base.util;

/**
 * A task that tells the thread factory which priority and daemon state its thread gets.
 */
public interface PriorityRunnable extends Runnable {

	int getPriority();

	boolean isDaemon();

	/**
	 * Base for tasks that run on a normal-priority daemon thread.
	 */
	abstract class PriorityTask implements PriorityRunnable {

		@Override
		public int getPriority() {
			return Thread.NORM_PRIORITY;
		}

		@Override
		public boolean isDaemon() {
			return true;
		}
	}
}
