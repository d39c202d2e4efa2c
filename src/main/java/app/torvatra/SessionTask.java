/*
 * Runs one session's receiveBook call, so the book transfer can proceed on a thread other than the
 * caller's.
 */
package app.torvatra;

import com.elnoren.torvatra.AcceptFileService;

public class SessionTask implements Runnable {
	public final AcceptFileService service;
	public final BookReceiver session;
	public SessionTask(AcceptFileService service, BookReceiver session){
		this.service = service;
		this.session = session;
	}
	@Override
	public void run() {
		session.receiveBook();

	}
}
