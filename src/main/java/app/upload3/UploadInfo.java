package app.upload3;

/**
 * Plain holder of one upload's text fields; all are strings and start null.
 */
public class UploadInfo {
    /**
     * 标题
     */
    public String title;
	
	/**
	 * 作者
	 */
	public String author;
	
	/**
	 * 路径
	 */
	public String path;
	
	public String size;
	
	public String status;
	
	public String url;

	/**
	 * @param author 要设置的 author
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * @param url 要设置的 url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return 返回 path。
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @return 返回 title。
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title 要设置的 title。
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param status 要设置的 status。
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return 返回 url。
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return 返回 size。
	 */
	public String getSize() {
		return size;
	}

	/**
	 * @param size 要设置的 size。
	 */
	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * @param path 要设置的 path。
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return 返回 status。
	 */
	public String getStatus() {
		return status;
	}


}
