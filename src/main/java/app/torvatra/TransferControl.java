/*
 * Control requests keyed by a transfer's ssid; TransferProgressActivity broadcasts each one.
 */
package app.torvatra;

public interface TransferControl {
	public void sendControl(String ssid);
	public void acceptControl(String ssid);
}
