/*
 * Serializable record of one download: id, source url, local path and the total and already
 * downloaded byte counts. DownloadDao persists id, url and both lengths; path is kept only in
 * memory.
 */
package app.download.model;

import java.io.Serializable;

/**
 * 下载信息。
 */
public class DownloadInfo implements Serializable {
	public static final long serialVersionUID = -6952579281910078393L;
	public String id;
	public String url;
	public String path;
	public void setId(String id) {
		this.id = id;
	}


	public long totalLen; // 下载文件的总大小。0表示未取得。
	public long existLen; // 已下载部分文件大小

	public String getId() {
		return id;
	}

	public long getTotalLen() {
		return totalLen;
	}

	public String getUrl() {
		return url;
	}

	public long getExistLen() {
		return existLen;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setExistLen(long existLen) {
		this.existLen = existLen;
	}

	public void setTotalLen(long totalLen) {
		this.totalLen = totalLen;
	}

}
