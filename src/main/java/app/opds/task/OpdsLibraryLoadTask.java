/*
 * Background check that a URL serves a non-empty OPDS feed, producing an OpdsLibraryInfo that
 * describes it. The reader given through setReader opens and parses the feed. The result is null
 * when there is no reader, no stream or no entries. The listener given through setCallback
 * receives the result once and is then released.
 */
package app.opds.task;

import android.content.Context;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.opds.OpdsEntry;
import app.opds.AuthenticatedOpdsLoader;
import app.util.Md5Util;

import com.gartetor.bookstore.document.OpdsLibraryInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 在线图书馆
 *
 */
public class OpdsLibraryLoadTask extends
		AsyncTask2<String, Map<String, OpdsEntry>, OpdsLibraryInfo> {

	public AsyncCallback listener;
	public AuthenticatedOpdsLoader reader;
	
	public OpdsLibraryLoadTask(Context context) {

	}

	@Override
	public void notifyPreExecute() {
		if (listener != null)
			listener.onPreExecute();
	}

	@Override
	public OpdsLibraryInfo doInBackground(String... params) {

		String url = params[0];
		
		List<Map<String, OpdsEntry>> list = new ArrayList<Map<String, OpdsEntry>>();
		if (reader == null)
			return null;
	
		reader.setUrl(url);
		InputStream stream = reader.openStream(url);
		if (stream == null)
			return null;
		// The second argument is true only while the reader has no title yet.
		reader.parseFeed(stream, reader.getTitle() == null);

		List<OpdsEntry> children = reader.getEntries();
		
        if (children.isEmpty())
            return null;
		
		OpdsLibraryInfo library = new OpdsLibraryInfo();
		library.setUrl(url);
		// The id comes from the URL alone, so the same URL always yields the same id.
		library.setId(Md5Util.md5Half(url));
		// Without a parsed title, setTitle is not called on the new library.
		if( reader.getTitle() != null) library.setTitle(reader.getTitle());
		
		return library;
	}

	/** {@inheritDoc} */
	@Override
	public void notifyResult(OpdsLibraryInfo result) {
		super.notifyResult(result);

		if (listener != null)
			listener.onPostExecute(result);

		// Releasing the listener keeps the finished task from holding on to it.
		listener = null;
	}

	@Override
	public void setCallback(AsyncCallback callback) {
		listener = callback;
	}

	public void setReader(AuthenticatedOpdsLoader reader) {
		this.reader = reader;
	}
}
