/*
 * Serializable record of one book transfer (title, ssid, direction, size and bytes so far) that
 * travels as the pInfo extra of progress broadcasts. Equality and hash use only ssid, so two
 * snapshots of the same transfer with different progress are equal, and findOrCreateItemView
 * matches both to one row. Both methods call ssid directly, so ssid must be set first.
 */
package app.torvatra;

import java.io.Serializable;

public class TransferInfo implements Serializable {

	public static final long serialVersionUID = -813275091684617276L;
	
	public String bookTitle;
	public String ssid;
	public int transfer_direction=0;
	public int bookSize;
	public int curProgress;

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (TransferInfo.class != obj.getClass())
			return false;
		TransferInfo other = (TransferInfo) obj;
		if (!ssid.equals(other.ssid))
			return false;
		return true;
	}
	public String getBookTitle() {
		return bookTitle;
	}
	public int getBookSize() {
		return bookSize;
	}
	public int getCurProgress() {
		return curProgress;
	}
	public String getSsid() {
		return ssid;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Gives 31 + ssid.hashCode(), consistent with equals on ssid alone.
		result = prime * result + ssid.hashCode();
		return result;
	}
	public void setBookSize(int bookSize) {
		this.bookSize = bookSize;
	}
	public void setCurProgress(int curProgress) {
		this.curProgress = curProgress;
	}
	
	public void setTransferDirection(int transfer_direction) {
		this.transfer_direction = transfer_direction;
	}
	public int getTransferDirection() {
		return transfer_direction;
	}
	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
}
