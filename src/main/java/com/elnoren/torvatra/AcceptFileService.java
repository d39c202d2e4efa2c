/*
 * Keeps a background listener for incoming book transfers: a TCP server on the device's current
 * Wi-Fi address, plus a Bluetooth listener started through BluetoothListenerTask when Bluetooth is
 * on. Each op 2 connection creates a BookReceiver kept in bookReceivers, and later connections and
 * the notification's start command find it again by its book's ssid. ServiceTimerTask ticks rebind
 * the TCP server when the Wi-Fi address changes. onDestroy clears running and closes both server
 * sockets.
 */
package com.elnoren.torvatra;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import app.network.util.FormatUtil;
import app.torvatra.AcceptFileReceiver;
import app.torvatra.BluetoothListenerTask;
import app.torvatra.BookLoader;
import app.torvatra.BookReceiver;
import app.torvatra.InetAddressTask;
import app.torvatra.ServiceTimerTask;
import app.torvatra.SessionCloseTask;
import app.torvatra.SessionTask;

import com.elnoren.document.Book;
import com.google.inject.Inject;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

import roboguice.service.RoboService;

/**
 * Receives books sent from another device, over Bluetooth (RFCOMM channel 26) and over a TCP
 * socket on the Wi-Fi address (port PORT). Each book is a BookReceiver; the user accepts it from
 * its notification (op 15).
 */
public class AcceptFileService extends RoboService {
	public static final int PORT = 8026;

	@Inject
	public BookLoader bookLoader;
	public BluetoothAdapter bluetoothAdapter;
	public BluetoothServerSocket serverSocket;
	public ServerSocket socketServer;
	public String listenAddress;
	/**
	 * Volatile because onCreate and onDestroy write it on the main thread while the listener
	 * threads read it in their loop condition.
	 */
	public volatile boolean running;
	/**
	 * Copy-on-write so findReceiver can iterate on the main thread while the listener thread adds
	 * and removes receivers, without a ConcurrentModificationException.
	 */
	public final List<BookReceiver> bookReceivers = new CopyOnWriteArrayList<BookReceiver>();
	public AcceptFileReceiver receiver;
	public Timer timer;

	/**
	 * Accepts the TCP connections; each starts with an int, as on Bluetooth: 2 a book's message,
	 * 3 its cover, 4 the end of the transfer, 5 the end of the session.
	 */
	public class SessionListener implements Runnable {
		public final ServerSocket server;

		public SessionListener(ServerSocket server) {
			this.server = server;
		}

		@Override
		public void run() {
			while (running && !server.isClosed()) {
				try {
					Socket socket = server.accept();
					DataInputStream in = new DataInputStream(socket.getInputStream());
					int op = in.readInt();
					if (op == 2) {
						// The socket now belongs to the receiver; acceptBookMessage runs on its
						// own thread so this loop goes straight back to accept, and continue skips
						// the ssid read the other ops need.
						final BookReceiver fnf = new BookReceiver(bookLoader, socket, AcceptFileService.this);
						bookReceivers.add(fnf);
						new Thread(fnf::acceptBookMessage).start();
						continue;
					}
					// Every other op carries the book's ssid as a UTF string; a connection naming
					// no known receiver is closed.
					BookReceiver fnf = findReceiver(AcceptFileService.this, in.readUTF());
					if (fnf == null) {
						socket.close();
					} else if (op == 3) {
						fnf.connectSocket(socket);
						fnf.downloadCover();
						bookReceivers.remove(fnf);
					} else if (op == 4) {
						fnf.finishAccept();
						bookReceivers.remove(fnf);
						socket.close();
					} else if (op == 5) {
						new Thread(new SessionCloseTask(this, fnf)).start();
						bookReceivers.remove(fnf);
						socket.close();
					}
				} catch (IOException e) {
					// Closing the server from closeSocketServer makes a blocked accept throw,
					// which is the normal way out of the loop, so only failures on an open server
					// are printed.
					if (!server.isClosed()) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns the first receiver whose book is known and whose ssid equals the argument; receivers
	 * whose book is still null are skipped, and a null ssid matches nothing.
	 */
	public static BookReceiver findReceiver(AcceptFileService service, String ssid) {
		for (BookReceiver r : service.bookReceivers) {
			if (r.getBook() != null && r.getBook().ssid != null && r.getBook().ssid.equals(ssid)) {
				return r;
			}
		}
		return null;
	}

	public static BluetoothAdapter getBluetoothAdapter(AcceptFileService service) {
		return service.bluetoothAdapter;
	}

	public static BluetoothServerSocket getServerSocket(AcceptFileService service) {
		return service.serverSocket;
	}

	public static void setServerSocket(AcceptFileService service, BluetoothServerSocket serverSocket) {
		service.serverSocket = serverSocket;
	}

	public static boolean isRunning(AcceptFileService service) {
		return service.running;
	}

	public static List<BookReceiver> getBookReceivers(AcceptFileService service) {
		return service.bookReceivers;
	}

	public static BookLoader getBookLoader(AcceptFileService service) {
		return service.bookLoader;
	}

	/** Listens on the given address (run on a thread of its own by InetAddressTask). */
	public static void handleAddress(AcceptFileService service, InetAddress address) {
		try {
			// Backlog 50, bound only to the given address; socketServer is set before the loop
			// runs so restart and onDestroy can close it, which also ends this call, since it
			// blocks until the loop stops.
			ServerSocket server = new ServerSocket(PORT, 50, address);
			service.socketServer = server;
			service.new SessionListener(server).run();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The timer checks the Wi-Fi address too, in case its broadcast was missed. */
	public static void onTimerTick(AcceptFileService service) {
		if (needsRestart(service)) {
			restart(service);
		}
	}

	public static void onBluetoothOn(AcceptFileService service) {
		new Thread(new BluetoothListenerTask(service)).start();
	}

	/**
	 * The field is nulled after closing, so a repeated call does nothing.
	 */
	public static void onBluetoothOff(AcceptFileService service) {
		if (service.serverSocket != null) {
			try {
				service.serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			service.serverSocket = null;
		}
	}

	/** True when the Wi-Fi address is no longer the one the socket listens on. */
	public static boolean needsRestart(AcceptFileService service) {
		// Only while running, so a tick arriving after onDestroy never rebinds. If the address
		// moves from A to B, getWifiIpAddress returns B, which differs from the stored A, and the
		// timer restarts the listener.
		return service.running && !FormatUtil.getWifiIpAddress(service).equals(service.listenAddress);
	}

	/** Closes the socket listener and listens again on the current Wi-Fi address. */
	public static void restart(AcceptFileService service) {
		// The old server is closed first so its loop exits and the port is free before the new one
		// binds on the new address.
		service.closeSocketServer();
		service.listenAddress = FormatUtil.getWifiIpAddress(service);
		try {
			new Thread(new InetAddressTask(service, InetAddress.getByName(service.listenAddress))).start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void closeSocketServer() {
		if (socketServer != null) {
			try {
				socketServer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			socketServer = null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elnoren.acceptcontrol");
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		filter.addAction("android.net.wifi.STATE_CHANGE");
		receiver = new AcceptFileReceiver(this);
		registerReceiver(receiver, filter);
		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
			onBluetoothOn(this);
		}
		restart(this);
		timer = new Timer();
		timer.schedule(new ServiceTimerTask(this), 10000, 10000);
	}

	/** Op 15 comes from a book's notification: the user accepts it, and its file is received. */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent is null when the system recreates this sticky service; the default -1 keeps
		// intents without an op out.
		if (intent != null && intent.getIntExtra("op", -1) == 15) {
			Book book = (Book) intent.getSerializableExtra("book");
			BookReceiver fnf = findReceiver(this, book.ssid);
			if (fnf != null) {
				new Thread(new SessionTask(this, fnf)).start();
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// running goes false first so the listener loops stop, and the timer is cancelled before
		// the sockets close so no tick rebinds them.
		running = false;
		timer.cancel();
		unregisterReceiver(receiver);
		onBluetoothOff(this);
		closeSocketServer();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
