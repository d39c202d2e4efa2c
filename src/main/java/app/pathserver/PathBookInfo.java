/*
 * Serializable holder for one book's path-server result: metadata, download URLs, authorization
 * strings, error code and message, start page, and two maps of page sections.
 * `PathServerXmlHandler` fills it during parsing, and the request helpers read `errorMsg` to
 * choose the error text. All fields are public and the setters assign without validation.
 */
package app.pathserver;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 图书信息
 */
public class PathBookInfo implements Serializable {

	/**
	 * A fixed value, so serialized instances stay readable while the field layout remains
	 * compatible.
	 */
	public static final long serialVersionUID = -1402638379746023516L;
	// ssid
	public String ssId;
	// 图书名
	public String bookName;
	// 发布日期
	public String publishDate;
	// 出版社
	public String publisher;
	// 页数
	public int pages;
	// Ssrand
	public String ssRand;
	// ssct
	public String ssct;
	// url
	public String bookUrl;
	// pdz down url
	public String pdzUrl;
	// 错误码
	public int errorCode;
	// 错误信息
	public String errorMsg;
	// 作者
	public String author;
	// 鉴权码
	public String serverAuth;
	// 面码鉴权
	public String bookAuth;
	//mediaType 媒体类型
	public String mediaType;
	//	图书错误路径信息
	public String errorUrl;
	public String certFilePath;
	//	用户编号
	public int userAccount;
	//	图书的开始页码
	public int startPage;
	public HashMap<Integer, Integer> pageType = new HashMap<Integer, Integer>();
	/**
	 * Maps a section code to its page count; a repeated section type overwrites the earlier count.
	 */
	public HashMap<Integer, Integer> pageInfo = new HashMap<Integer, Integer>();

	public PathBookInfo() {
	}

	/**
	 * 返回图书的作者
	 */
	public String getAuthor() {
		return author;
	}

	public String getBookAuth() {
		return bookAuth;
	}

	/**
	 * 返回图书名
	 */
	public String getBookName() {
		return bookName;
	}

	public String getBookUrl() {
		return bookUrl;
	}

	/**
	 * Stays 0 unless the parsed reply contained a `Code` element.
	 */
	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getMediaType() {
		return mediaType;
	}

	public int getPages() {
		return pages;
	}

	public String getPdzUrl() {
		return pdzUrl;
	}

	/**
	 * 返回图书的出版日期
	 */
	public String getPublishDate() {
		return publishDate;
	}

	/**
	 * 返回图书的出版社名称
	 */
	public String getPublisher() {
		return publisher;
	}

	public String getSsct() {
		return ssct;
	}

	/**
	 * 返回图书的唯一标识
	 */
	public String getSsId() {
		return ssId;
	}

	public String getSsRand() {
		return ssRand;
	}

	public String getServerAuth() {
		return serverAuth;
	}

	/**
	 * Stays 0 unless a `Reference` element of type `text` was parsed; the handler then stores at
	 * least 1.
	 */
	public int getStartPage() {
		return startPage;
	}

	public int getUserAccount() {
		return userAccount;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setUserAccount(int userAccount) {
		this.userAccount = userAccount;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public void setPdzUrl(String pdzUrl) {
		this.pdzUrl = pdzUrl;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setSsct(String ssct) {
		this.ssct = ssct;
	}

	public void setSsId(String ssId) {
		this.ssId = ssId;
	}

	public void setSsRand(String ssRand) {
		this.ssRand = ssRand;
	}

	public void setServerAuth(String serverAuth) {
		this.serverAuth = serverAuth;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setBookAuth(String bookAuth) {
		this.bookAuth = bookAuth;
	}

	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}

	public void setBookUrl(String bookUrl) {
		this.bookUrl = bookUrl;
	}
}
