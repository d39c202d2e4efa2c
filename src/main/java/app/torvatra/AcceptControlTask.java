/*
 * Runs a control request for one receiving session off the caller's thread; only op 11 acts,
 * disconnecting and then closing the session's connection.
 */
package app.torvatra;

public class AcceptControlTask implements Runnable {
	public final AcceptFileReceiver receiver;
	public final int op;
	public final BookReceiver session;
	public AcceptControlTask(AcceptFileReceiver receiver, int op,BookReceiver session){
		this.receiver = receiver;
		this.op = op;
		this.session = session;
	}
	@Override
	public void run() {
		if (op == 11) {
			session.disconnect();
			session.closeConnection();
		}

	}

}
