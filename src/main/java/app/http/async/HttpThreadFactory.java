/*
 * Creates pool threads, each in its own new thread group. A `PriorityRunnable` task supplies its
 * own daemon flag and priority; any other task gets a daemon thread at normal priority.
 */
package app.http.async;

import app.base.util.PriorityRunnable;

import com.elnoren.http.HttpModule;

import java.util.concurrent.ThreadFactory;

public class HttpThreadFactory implements ThreadFactory {

	public final HttpModule module;

	public HttpThreadFactory(HttpModule module) {
		this.module = module;

	}

	@Override
	public Thread newThread(Runnable r) {

		Thread thread = new Thread(new ThreadGroup("ssreader-thread-pool"), r);
		if(r instanceof PriorityRunnable) {
			thread.setDaemon(((PriorityRunnable) r).isDaemon());
			thread.setPriority(((PriorityRunnable) r).getPriority());
		} else {
			thread.setDaemon(true);
			thread.setPriority(Thread.NORM_PRIORITY);
		}


		return thread;
	}
}
