/*
 * Base for paged list loaders: a subclass supplies the page URL and the parsing, and startLoad
 * runs parseResponse on a new background thread that fills a fresh item list. If the load isn't
 * cancelled, the list, page and page count go as one message to the LoaderHandler, which passes
 * them to the result listener on the handler's thread. Starting a load cancels the previous one,
 * so an older load still parsing when a new one starts drops its result.
 */
package a.c.l.player;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import app.video.model.LoadResult;
import app.video.model.SeriesInfo;
import app.video.db.AudioItem;

public abstract class ListLoader {
	protected SeriesInfo currentVideo;
	private FetchThread loadThread;
	protected Handler handler = new LoaderHandler(this);

	protected boolean enabled;

	{
		enabled = true;
	}

	protected abstract LoadResult parseResponse(String url,
			List<AudioItem> items);
    protected abstract String buildPageUrl(int page);

	public void startLoad(String url) {
		cancelLoad();
		loadThread = new FetchThread(url);
		loadThread.start();
	}

	private class FetchThread extends Thread {
		String url;
		boolean cancelled = false;

		FetchThread(String url) {
			this.url = url;
		}

		public void run() {
			ArrayList<AudioItem> items = new ArrayList<AudioItem>();
			LoadResult result = parseResponse(url, items);
			if (!cancelled) {
				handler.obtainMessage(0, result.getPage(), result.getPageCount(), items).sendToTarget();
			}
		}
	}

	public void cancelLoad() {
		if (loadThread != null) {
			loadThread.cancelled = true;
		}
	}

	public void loadPage(int pageNum) {
		startLoad(buildPageUrl(pageNum));
	}

    public interface ResultListener {
		void onResult(List<AudioItem> items, SeriesInfo info, int currentPage,
				int pageCount);
	}

	protected ResultListener resultListener;

	public void setResultListener(ResultListener listener) {
		this.resultListener = listener;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
