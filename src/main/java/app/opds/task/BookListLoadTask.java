/*
 * Background task that loads one page of books from the URL passed as the first execute argument.
 * OpdsParser fills a list with books and returns pagination data. Each book is published
 * separately, so the listener receives them one at a time through onUpdateProgress, and
 * onPostExecute then gets the pagination result.
 */
package app.opds.task;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.document.bridge.QuadValues;
import app.opds.OpdsParser;
import app.util.AppLog;

import com.gartetor.bookstore.document.BookInfo;

import java.util.ArrayList;
import java.util.List;

public class BookListLoadTask extends AsyncTask2<String, BookInfo, QuadValues> {

	public final static String TAG = "d";
	public AsyncCallback listener;

	public BookListLoadTask(AsyncCallback l) {
		this.listener = l;
	}

	@Override
	public void notifyPreExecute() {
		if (listener != null)
			listener.onPreExecute();
	}

	@Override
	public QuadValues doInBackground(String... params) {
		String url = params[0];
		AppLog.debug(TAG, "" + url);

		List<BookInfo> lists = new ArrayList<BookInfo>();
        // The parser fills lists in place; its return value is the task result whether or not any
        // books were found.
        QuadValues pagination = OpdsParser.parsePagedBooks(url, lists);

		if (lists.size() > 0) {
			// Books are published only after the whole page has been parsed, so progress starts
			// after parsing ends.
			for (BookInfo book : lists) {
				publishProgress(book);
			}
		}

		return pagination;
	}

	@Override
	public void notifyProgress(BookInfo... values) {
		// Progress delivered after cancellation is dropped, so a cancelled listener gets no
		// further books.
		if (isCancelled())
			return;

		if (listener != null)
			listener.onUpdateProgress(values[0]);
	}

	/** {@inheritDoc} */
	@Override
	public void notifyResult(QuadValues result) {
		super.notifyResult(result);

		if (listener != null)
			listener.onPostExecute(result);
	}
}
