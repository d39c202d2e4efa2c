/*
 * Reads the opening book message of a new Bluetooth session on its own thread, so the listener's
 * accept loop is not held up.
 */
package app.torvatra;

import app.base.util.Logger;

public class SessionStartTask implements Runnable {
	public final BluetoothListenerTask server;
	public final BookReceiver session;
	public SessionStartTask(BluetoothListenerTask server, BookReceiver session){
		this.server = server;
		this.session = session;
	}
	@Override
	public void run() {
		Logger.debug("AcceptFileService", "fnf.acceptBookMsg();......");
		session.acceptBookMessage();

	}

}
