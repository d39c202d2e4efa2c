/*
 * Mirrors an adapter as plain child views: setAdapter registers the observer, and any change or
 * invalidation of the data throws away every child and adds a fresh view per item.
 */
package com.elnoren.bookshelf.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * The recent-reading strip: a row holding one view per adapter item, rebuilt when the adapter's
 * data changes.
 */
public class RecentViewGroup extends LinearLayout {

	public BaseAdapter adapter;

	public DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public RecentViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(BaseAdapter adapter) {
		// The old adapter is detached so its changes stop rebuilding this row; the new one must be
		// non-null, since it is registered right away.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fillViews();
	}

	public final void fillViews() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// No convertView is passed, so every rebuild asks for a new view per item instead of
			// reusing old ones.
			addView(adapter.getView(i, null, this));
		}
	}
}
