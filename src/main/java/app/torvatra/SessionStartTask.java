package app.torvatra;

import app.base.common.Logger;

public class SessionStartTask implements Runnable {
	public final BluetoothListenerTask server;
	public final BookReceiver session;
	public SessionStartTask(BluetoothListenerTask server, BookReceiver session){
		this.server = server;
		this.session = session;
	}
	@Override
	public void run() {
		Logger.log("AcceptFileService", "fnf.acceptBookMsg();......");
		session.acceptBookMsg();

	}

}
