/*
 * Plain holder for four public strings, info, dxNumber, ssid and unitid, each with a getter and a
 * setter.
 */
package app.document.bridge;

public class BookDownloadAssistInfo {
	public String info;
	public String dxNumber;
	public String ssid;
	public String unitid;

	public String getInfo() {
		return info;
	}
	public String getDxNumber() {
		return dxNumber;
	}
	public String getSsid() {
		return ssid;
	}
	public String getUnitid() {
		return unitid;
	}

	/**
	 * Prints dxNumber, unitid and ssid first and labels the info field as d.
	 */
	@Override
	public String toString() {
		return "BookDownloadAssistInfo [dxNumber=" + dxNumber + ", unitid="
				+ unitid + ", ssid=" + ssid + ", d=" + info + "]";
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public void setDxNumber(String dxNumber) {
		this.dxNumber = dxNumber;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public void setUnitid(String unitid) {
		this.unitid = unitid;
	}
}
