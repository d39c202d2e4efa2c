/*
 * Shows and edits the search history of one channel. onActivityCreated gets the DAO, loads the
 * channel's entries into a linked list and binds that list to a HistoryAdapter. Tapping a row
 * passes its keyword to the host through the callback set in onAttach. addKeyword moves a repeated
 * keyword to the top with a higher count, or adds a new one, and writes each change to the DAO.
 * The clear button wipes the list and the channel's stored rows, and each row's delete icon
 * removes a single entry.
 */
package app.search.ui;

import app.home.BaseListAdapter;
import app.util.AppLog;
import cloud.talbetia.SearchHistoryDao;
import cloud.talbetia.SearchHistoryEntry;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.bookstore.R;

import java.util.LinkedList;
import java.util.List;

public class SearchHistoryFragment extends Fragment implements
			View.OnClickListener, AdapterView.OnItemClickListener{
	/**
	 * Set only through the one-argument constructor; the no-argument constructor leaves it at 0.
	 */
	public int channel;
	public ListView listView;
	public Button clearButton;
	public View emptyContainer;
	/**
	 * A linked list, so add(0) does not shift the other entries.
	 */
	public List<SearchHistoryEntry> historyList;
	public SearchHistoryDao historyDao;
	public HistoryAdapter adapter;
	public KeywordCallback callback;

	public SearchHistoryFragment() {
	}

	public SearchHistoryFragment(int channel) {
		this.channel = channel;
	}

	public SearchHistoryDao getHistoryDao() {
		return historyDao;
	}

	public static Fragment newInstance(final int channel) {
		return new SearchHistoryFragment(channel);
	}

	/**
	 * Copies the DAO's entries into the given list, then clears the returned list; a null result
	 * leaves the list unchanged.
	 */
	public final void loadHistory(final List<SearchHistoryEntry> list) {
		List<SearchHistoryEntry> result = historyDao.getHistoryByChannel(channel);
		if(result != null) {
			list.addAll(result);
			result.clear();
		}
	}

	/**
	 * Matches keywords exactly and case-sensitively, returning the first match's position or -1,
	 * e.g. ["a","b"] with "b" gives 1.
	 */
	public final int indexOfKeyword(final String keyword, final List<SearchHistoryEntry> list) {
		int index = 0;
		for(SearchHistoryEntry his : list) {
			if(his.getKeyword().equals(keyword)) {
				return  index;
			} else {
				index++;
			}
		}
		return -1;
	}

	/**
	 * A repeated keyword has its count raised by one and moves to the top. A new keyword is stored
	 * and put at the top.
	 */
	public void addKeyword(final String keyword) {
		// Needs onActivityCreated to have run, since historyList, adapter and historyDao are
		// created there.
		int index = indexOfKeyword(keyword, historyList);

		if(index > -1 && index < historyList.size()) {
			// E.g. a keyword at index 2 with count 3 is taken out, gets count 4 and a new time,
			// and goes back in at 0.
			SearchHistoryEntry historyEntry = historyList.remove(index);
			int count = historyEntry.getCount();
			historyEntry.setCount(count+1);
			historyEntry.setSearchTime(System.currentTimeMillis());
			//将重复关键字插入列表顶部
			historyList.add(0, historyEntry);
			//更新
			historyDao.updateHistory(historyEntry);
		} else {
			SearchHistoryEntry historyEntry = new SearchHistoryEntry();
			historyEntry.setChannel(channel);
			historyEntry.setCount(1);
			historyEntry.setSearchTime(System.currentTimeMillis());
			historyEntry.setKeyword(keyword);
			historyList.add(0, historyEntry);
			historyDao.insertHistory(historyEntry);
		}
		adapter.notifyDataSetChanged();
		// Shown after every add, since the list then holds at least one entry.
		emptyContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		clearButton.setOnClickListener(this);
		historyDao = SearchHistoryDao.getInstance(getActivity().getApplicationContext());
		historyList = new LinkedList<SearchHistoryEntry>();
		loadHistory(historyList);
		adapter = new HistoryAdapter(getActivity(), historyList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Hides the history area when the channel has no entries.
		if(historyList.size() == 0) {
			emptyContainer.setVisibility(View.GONE);
		} else {
			emptyContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		if(activity instanceof KeywordCallback) {
			callback = (KeywordCallback) activity;
		} else {
			// No callback is set then, so row taps change nothing.
			AppLog.checkEnabled("activity must implements DoSearchCallback", callback);
		}
	}

	@Override
	public void onClick(final View v) {
		if(v.getId() == R.id.btnClearHistory) {
			historyList.clear();
			// Deletes every stored row of this channel, not only those shown.
			historyDao.deleteByChannel((long)channel);
			adapter.notifyDataSetChanged();
			emptyContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		// Only looks up views; listeners and data are attached in onActivityCreated.
		View view = inflater.inflate(R.layout.fragment_clear_histroy, container, false);
		listView = (ListView) view.findViewById(R.id.lvSearchHistory);
		emptyContainer = view.findViewById(R.id.llSearchHistory);
		clearButton = (Button) view.findViewById(R.id.btnClearHistory);
		return view;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position,
			final long id) {
		// Position indexes historyList directly, the same list the adapter shows.
		SearchHistoryEntry entry = historyList.get(position);
		if(callback != null) {
			callback.applyKeyword(entry.getKeyword());
		}
	}

	public class HistoryAdapter extends BaseListAdapter<SearchHistoryEntry>{
		/**
		 * Lets HistoryDeleteListener reach the fragment's DAO.
		 */
		final SearchHistoryFragment fragment = SearchHistoryFragment.this;

		public HistoryAdapter(final Context c, final List<SearchHistoryEntry> list) {
			super(c, list);
		}

		public List<SearchHistoryEntry> getItems() {
			return items;
		}

		@Override
		public View getView(final int location, final View convertView, final ViewGroup parent) {
			View v = null;
			final ViewHolder holder;
			// Rows are inflated once and reused, with the holder kept in the view's tag.
			if(convertView == null) {
				holder = new ViewHolder();
				v = inflater.inflate(R.layout.search_history_keyword_item, null);
				holder.keywordText = (TextView) v.findViewById(R.id.text);
				holder.deleteIcon = (ImageView) v.findViewById(R.id.img_delete);
				holder.imageView = (ImageView) v.findViewById(R.id.image);

				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}

			final SearchHistoryEntry item = items.get(location);
			// A new listener is set on each bind, so a reused row deletes the entry it now shows.
			holder.deleteIcon.setOnClickListener(new HistoryDeleteListener(this, item));
			holder.keywordText.setText(item.getKeyword());
			return v;
		}

		public final class ViewHolder {
			public TextView keywordText;
			public ImageView imageView = null;
			public ImageView deleteIcon = null;
		}
	}
}
