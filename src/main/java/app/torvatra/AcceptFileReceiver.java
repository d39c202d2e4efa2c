/*
 * Routes broadcasts to the file-accepting service. A control broadcast looks up the receiving
 * session by the ssid extra and hands the op to an AcceptControlTask on a fresh thread. Bluetooth
 * state changes switch the service's Bluetooth side on or off. Either Wi-Fi change action asks the
 * service whether it needs a restart.
 */
package app.torvatra;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.base.util.Logger;

import com.elnoren.torvatra.AcceptFileService;

/**
 * <p>与BT传书相关的广播接受者,接收有关的广播. 这里主要是 控制BT传书. 和 BT,Wifi 开关的广播</p>
 */
public class AcceptFileReceiver extends BroadcastReceiver {
	
	public final AcceptFileService service;
	
	public AcceptFileReceiver(AcceptFileService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final BookReceiver fnf;
		String action = intent.getAction();

		Logger.debug("AcceptFileService", "action:" + action);
		// 得到正在连接的书
		if ("com.elnoren.acceptcontrol".equals(action)) {
			Bundle b = intent.getExtras();
			final int op = b.getInt("op", -1);
			final String ssid = b.getString("ssid");
			fnf = AcceptFileService.findReceiver(this.service, ssid);
			if (fnf != null) {

				// onReceive runs on the main thread, so the control work gets its own thread; an
				// ssid with no matching session does nothing.
				new Thread(new AcceptControlTask(this, op, fnf)).start();

			}

		} else if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action)) {

			final int sta = AcceptFileService.getBluetoothAdapter(service).getState();
			// Only the final ON and OFF states act; the intermediate turning states fall through
			// unhandled.
			if (sta == BluetoothAdapter.STATE_ON) {
				// 打开
				AcceptFileService.onBluetoothOn(service);
			} else if (sta == BluetoothAdapter.STATE_OFF) {
				// 关闭
				AcceptFileService.onBluetoothOff(service);
			}
		} else if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action)
				|| "android.net.wifi.STATE_CHANGE".equals(action)) {
			// Wifi 切换
			
				if (AcceptFileService.needsRestart(service)) {
					AcceptFileService.restart(service);
				}
			
		}
	}
}
