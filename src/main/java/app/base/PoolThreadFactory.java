/*
 * Creates the threads for BaseApplication's thread pool. A PriorityRunnable supplies its own
 * daemon flag and priority, and any other runnable gets a daemon thread at normal priority.
 */
package app.base;

import app.base.util.PriorityRunnable;

import java.util.concurrent.ThreadFactory;

public class PoolThreadFactory implements ThreadFactory {

    public final BaseApplication application;

    public PoolThreadFactory(BaseApplication application) {
        this.application = application;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Each call creates a new ThreadGroup named "droid-thread-pool" instead of reusing one.
        Thread t = new Thread(new ThreadGroup("droid-thread-pool"), r);
        if (r instanceof PriorityRunnable) {
            PriorityRunnable pr = (PriorityRunnable) r;
            t.setDaemon(pr.isDaemon());
            t.setPriority(pr.getPriority());
        } else {
            // Daemon threads don't keep the JVM alive when only they remain.
            t.setDaemon(true);
            t.setPriority(Thread.NORM_PRIORITY);
        }
        return t;
    }
}
