/*
 * Accept loop for Bluetooth book transfers, run on its own thread. It opens a server socket
 * through reflection and stores it in the service. While the service reports running, it accepts
 * one connection at a time, reads a leading int and dispatches on it, updating the service's
 * shared BookReceiver list.
 */
package app.torvatra;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import app.base.util.Logger;

import com.elnoren.torvatra.AcceptFileService;

import java.io.DataInputStream;
import java.lang.reflect.Method;

/**
 * 监听蓝牙传书的请求, 每个连接先读取一个int: <br>
 * <ol>
 * <li>2, 开始会话,接收一本书的信息</li>
 * <li>3, 接收封面</li>
 * <li>4, 结束接收</li>
 * <li>5, 断开会话</li>
 * </ol>
 *
 */
public class BluetoothListenerTask implements Runnable {

	public final AcceptFileService service;
	public BluetoothListenerTask(final AcceptFileService service) {
		this.service = service;
	}
	@Override
	public void run() {
		try {

			// The method is looked up by name on the adapter's runtime class and invoked with 26;
			// any failure here ends the task through the outer catch.
			Method listenMethod = AcceptFileService.getBluetoothAdapter(service).getClass()
					.getMethod("listenUsingRfcommOn",
							new Class[] { int.class });
			AcceptFileService.setServerSocket(service, (BluetoothServerSocket) listenMethod.invoke(
					AcceptFileService.getBluetoothAdapter(service), 26));
			while (AcceptFileService.isRunning(service)) {
				BluetoothSocket bt;
				Logger.debug("AcceptFileService", "bss.accept();");

				// An exception from accept is outside the per-connection catch, so it ends the
				// loop.
				bt = AcceptFileService.getServerSocket(service).accept();
				Logger.debug("AcceptFileService", "bss.accept .........");
				try {
				DataInputStream in = new DataInputStream(
						bt.getInputStream());
				int testBit = in.readInt();

				// Case 2 hands message reading to a new thread so accepting resumes at once; the
				// other cases act on the session found by ssid, then drop it from the list.
				switch (testBit) {

				case 2: {
					BookReceiver fnf = new BookReceiver(AcceptFileService.getBookLoader(service), bt, service);
					new Thread(new SessionStartTask(this, fnf)).start();
					AcceptFileService.getBookReceivers(service).add(fnf);
					break;
				}
				case 3: {
					// 封面
					String ssid = in.readUTF();
					BookReceiver fnf = AcceptFileService.findReceiver(service, ssid);
					if (fnf == null) {
						bt.close();
						break;
					}
					fnf.connectBluetooth(bt);
					fnf.downloadCover();
					AcceptFileService.getBookReceivers(service).remove(fnf);
					break;
				}
				case 4: {
					String ssid = in.readUTF();
					BookReceiver fnf = AcceptFileService.findReceiver(service, ssid);
					fnf.finishAccept();
					AcceptFileService.getBookReceivers(service).remove(fnf);
					break;
				}
				case 5: {
					// 断开会话
					String ssid = in.readUTF();
					BookReceiver fnf = AcceptFileService.findReceiver(service, ssid);
					fnf.disconnect();
					AcceptFileService.getBookReceivers(service).remove(fnf);
					bt.close();
					break;

				}
				default:
					break;
				}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
