/*
 * Resolves a book ID to a cover image URL on a background run and hands it to an optional
 * callback. doInBackground looks the ID up in bookStore and formats a detail query from the stored
 * record. It then asks ApiResponseParser for the detail links, strips the server prefix from the
 * first link's download or read address, and encodes the coverurl value. setBookStore must be
 * called before execution, because with no store every run yields null.
 */
package app.rss.task;

import app.download.util.StringUtils;
import app.ApiUrls;
import app.ServerUrls;
import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.document.bridge.BookDownloadAssistInfo;
import app.collections.db.RssDataStore;
import app.util.ApiResponseParser;

import com.gartetor.document.BookDetailUrlInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BookCoverLoadTask extends AsyncTask2<String, Void, String> {

	public AsyncCallback listener;
	public RssDataStore bookStore;

	public void setListener(AsyncCallback listener) {
		this.listener = listener;
	}

	@Override
	public String doInBackground(String... params) {
		String bookId = params[0];
		if (bookId == null || bookId.equals("")) {
			return null;
		}
		if (bookStore != null) {
			BookDownloadAssistInfo info = bookStore.findBySsid(bookId);
			if (info == null) {
				return null;
			}
			String bookDetailUrl = String.format(ApiUrls.searchBookIphoneUrl,
					info.getDxNumber(), info.getInfo(), info.getUnitid());
			List<BookDetailUrlInfo> bookDetailUrls = new ArrayList<BookDetailUrlInfo>();
			String coverImageUrl = ApiResponseParser.parseBookDetailUrls(bookDetailUrl,
					bookDetailUrls);
			// When the parser fills the list, the first link decides the URL. When the list stays
			// empty, the parser's own return value is used as it is, and a null there ends the
			// run.
			if (bookDetailUrls.size() > 0) {
				BookDetailUrlInfo detailUrl = bookDetailUrls.get(0);
				if (detailUrl != null) {
					coverImageUrl = detailUrl.getDownUrl();
					if (!StringUtils.isBlank(coverImageUrl)) {
						// replace removes every occurrence of the prefix, not only the leading
						// one. A non-blank download URL without the prefix yields null and does
						// not fall back to the read URL.
						if (coverImageUrl.startsWith(ServerUrls.downloadUrlPrefix)) {
							coverImageUrl = coverImageUrl.replace(
									ServerUrls.downloadUrlPrefix, "");
						} else {
							return null;
						}
					} else {
						coverImageUrl = detailUrl.getReadUrl();
						if (!StringUtils.isBlank(coverImageUrl)
								&& coverImageUrl.startsWith(ServerUrls.readUrlPrefix)) {
							coverImageUrl = coverImageUrl.replace(ServerUrls.readUrlPrefix,	"");
						} else {
							return null;
						}
					}
					coverImageUrl = encodeCoverUrl(coverImageUrl);
				} else {
					return null;
				}
			} else if (coverImageUrl == null) {
				return null;
			}
			return coverImageUrl;
		}
		return null;
	}

	@Override
	public void onPostExecute(String result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onPostExecute(result);
		}
		// Cleared so the callback fires at most once per task.
		listener = null;
	}

	public String encodeCoverUrl(String url) {
		int indexOfCoverUrl = url.lastIndexOf("coverurl=");
		if (indexOfCoverUrl == -1) {
			return url;
		}

		int urlLen = url.length();
		// Example: for "x?coverurl=a b" the prefix keeps "x?coverurl=", and only "a b" is
		// GB2312-encoded, giving "a+b". lastIndexOf means the last occurrence of the key is used.
		int indexOfRest = "coverurl=".length() + indexOfCoverUrl;
		String prefixUrl = url.substring(0, indexOfRest);
		String restPart = url.substring(indexOfRest, urlLen);

		StringBuffer encodedUrl = new StringBuffer(prefixUrl);
		String encodedRestPart = null;
		try {
			encodedRestPart = URLEncoder.encode(restPart, "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		encodedUrl.append(encodedRestPart);

		return encodedUrl.toString();
	}

	public void setBookStore(RssDataStore bookStore) {
		this.bookStore = bookStore;
	}
}
