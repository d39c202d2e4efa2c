/*
 * Per-user settings record. UserSettingDao stores username, wifiOnly, fontLevel and rssUpdated in
 * the usersetting table, while status and syncState live only in memory.
 */
package app.document.bridge;

public class UserSetting {
	public int wifiOnly;
	public String username;
	public int fontLevel;
	public int rssUpdated;
	/**
	 * status and syncState have setters only, so they are read through these public fields.
	 */
	public int status;
	public int syncState;
	public int getFontLevel() {
		return fontLevel;
	}
	public int getRssUpdated() {
		return rssUpdated;
	}
	public String getUsername() {
		return username;
	}
	public int getWifiOnly() {
		return wifiOnly;
	}

	public void setFontLevel(int fontLevel) {
		this.fontLevel = fontLevel;
	}
	public void setRssUpdated(int rssUpdated) {
		this.rssUpdated = rssUpdated;
	}
	public void setWifiOnly(int wifiOnly) {
		this.wifiOnly = wifiOnly;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	public void setSyncState(int syncState) {
		this.syncState = syncState;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
