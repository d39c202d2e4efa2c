/*
 * Shows search-history records as rows, each with a keyword and a delete button, and reports
 * deletes through an OnKeywordDeleteListener that the owner sets. getView builds or reuses a row,
 * then on every bind attaches a new HistoryDeleteClickListener for that row's record, which looks
 * up the listener through getListener when clicked.
 */
package app.scholarship.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.scholarship.parcel.SearchRecord;

import com.gartetor.scholarship.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
	/**
	 * Called when a delete button is tapped, with the record of that row; the adapter itself does
	 * not remove the record from its list.
	 */
	static public interface OnKeywordDeleteListener {
		public void onDelete(SearchRecord keyword);
	};

	public OnKeywordDeleteListener listener = null;
	public LayoutInflater inflater;
	public List<SearchRecord> keywords;

	public SearchHistoryAdapter(Context context, List<SearchRecord> keywords) {
		this.inflater = LayoutInflater.from(context);
		this.keywords = keywords;
	}

	@Override
	public int getCount() {
		return keywords.size();
	}

	@Override
	public Object getItem(int position) {
		return keywords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setListener(OnKeywordDeleteListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.search_history_keyword_item, null);
			holder.keywordText = (TextView) convertView.findViewById(R.id.text);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.img_delete);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SearchRecord keyword = keywords.get(position);
		// Replaced on every bind because recycled rows move between positions; a listener left
		// from an earlier bind would report the record the row showed before.
		holder.deleteButton.setOnClickListener(new HistoryDeleteClickListener(this, keyword));
		holder.keywordText.setText(keyword.getKeyword());
		return convertView;
	}

	/**
	 * Static accessor used by HistoryDeleteClickListener; returns null until setListener is
	 * called.
	 */
	public static OnKeywordDeleteListener getListener(SearchHistoryAdapter adapter) {
		return adapter.listener;
	}

	public final class ViewHolder {
		public TextView keywordText;
		public ImageView imageView;
		public ImageView deleteButton;

		public ViewHolder() {
			imageView = null;
			deleteButton = null;
		}
	}
}
