/*
 * Supplies a ListView with rows from a string array, each inflated from a fixed checked-text
 * layout. Views are recycled through a ViewHolder stored as the row's tag, so findViewById runs
 * once per inflated row.
 */
package app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.gartetor.scholarshipbase.R;

/**
 * A wrapper adapter of data for the <code>CheckedTextView</code> to use with.
 */
public class CheckedTextAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public String[] items;
	public int layoutResId;
	public int textViewId = 0;

	public CheckedTextAdapter(Context context, String[] items) {
		super();
		this.items = items;
		this.layoutResId = R.layout.checked_text_view;
		this.textViewId = R.id.text1;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(layoutResId, null);
			holder.textView = (CheckedTextView) convertView.findViewById(textViewId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView.setText(items[position]);
		// The parent must be a ListView; the checked state is read on every bind, so a recycled
		// row never keeps the check mark of the item it showed before.
		if (((ListView) parent).getCheckedItemPositions().get(position)) {
			holder.textView.setChecked(true);
		} else {
			holder.textView.setChecked(false);
		}

		return convertView;
	}

	class ViewHolder {
		public CheckedTextView textView;

		public ViewHolder() {
		}
	}
}
