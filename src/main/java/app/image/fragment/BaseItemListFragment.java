package app.image.fragment;

import app.asynctask.AsyncCallback;

import com.gartetor.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list (R.id.listView): loadData asks for the page in page, with this fragment as the
 * task's callback; scrolling to the end asks for the next one until a page brings no items.
 * Subclasses set the list's adapter over items and refresh it in onDataChanged.
 */
public abstract class BaseItemListFragment<T> extends Fragment implements AsyncCallback, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	public List<T> items = new ArrayList<T>();
	// Items of the page being loaded, as they arrive from the task's thread.
	public List<T> loaded = new ArrayList<T>();
	public ListView listView;
	public int page = 1;
	public boolean hasMore = true;

	public abstract void loadData();

	public abstract void onDataChanged();

	public abstract void downloadCover(T item);

	public abstract int getLayoutResId();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutResId(), container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
	}

	@Override
	public void onPreExecute() {
		loaded.clear();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onUpdateProgress(Object progressValue) {
		loaded.add((T) progressValue);
	}

	@Override
	public void onPostExecute(Object result) {
		hasMore = !loaded.isEmpty();
		if (hasMore) {
			page++;
		}
		for (T item : loaded) {
			items.add(item);
			downloadCover(item);
		}
		onDataChanged();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && hasMore && view.getLastVisiblePosition() >= items.size() - 1) {
			loadData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
