/*
 * Lets a java.util.Timer drive the service: each firing calls its onTimerTick on the timer's
 * thread.
 */
package app.torvatra;

import com.elnoren.torvatra.AcceptFileService;

import java.util.TimerTask;

/**
 * 定时执行的服务任务
 *
 */
public class ServiceTimerTask extends TimerTask {
	public final AcceptFileService service;
	public ServiceTimerTask(final AcceptFileService service) {
		this.service = service;
	}
	@Override
	public void run() {
	
		AcceptFileService.onTimerTick(service);

	}
}
