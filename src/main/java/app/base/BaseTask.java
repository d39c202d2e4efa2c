/*
 * Abstract common supertype for the steps SetupTask runs; it adds no members to
 * PriorityRunnable.PriorityTask.
 */
package app.base;

import app.base.util.PriorityRunnable;

public abstract class BaseTask extends PriorityRunnable.PriorityTask {

}
