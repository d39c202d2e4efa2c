/*
 * Disconnects one receiving session when run, so the disconnect can happen off the caller's
 * thread.
 */
package app.torvatra;

import com.elnoren.torvatra.AcceptFileService;

public class SessionCloseTask implements Runnable {
	public final AcceptFileService.SessionListener service;
	public final BookReceiver session;
	public SessionCloseTask(AcceptFileService.SessionListener service, BookReceiver session)
	{
		this.service = service;
		this.session = session;
	}
	@Override
	public void run() {
		session.disconnect();

	}
}
