/*
 * Wraps one InetAddress so the service's handleAddress call for it can run on whichever thread
 * executes this task.
 */
package app.torvatra;

import com.elnoren.torvatra.AcceptFileService;

import java.net.InetAddress;

public class InetAddressTask implements Runnable {
	public final AcceptFileService service;
	public final InetAddress address;

	public InetAddressTask(final AcceptFileService service, final InetAddress address) {
		this.service = service;
		this.address = address;
	}

	@Override
	public void run() {
		AcceptFileService.handleAddress(service, address);
	}
}
