/*
 * Adapts a list of RssCataInfo entries to list rows inflated from a layout the caller supplies.
 * Each row's two text views are reused through a holder stored in the view tag. viewMode picks
 * what a row shows: mode 5 fills title and url, and modes 3 and 4 show only the title and tint the
 * row at highlightedPosition. clear empties the backing list and refreshes the view, while add
 * only appends, so a caller adding items calls notifyDataSetChanged afterwards.
 */
package app.contentcenter.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.gartetor.R;

import com.gartetor.document.RssCataInfo;

import java.util.List;

public class CataListAdapter extends BaseAdapter {

	public List<RssCataInfo> cataList;
	public int layoutId;
	public Context context;

	/**
	 * Defaults to 5, so rows show both title and url until setViewMode changes it.
	 */
	public int viewMode = 5;

	public int getViewMode() {
		return viewMode;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}

	public CataListAdapter(Context context, List<RssCataInfo> cataList,
			int layoutId) {
		this.context = context;
		this.cataList = cataList;
		this.layoutId = layoutId;
	}

	/**
	 * Caches the two text views of one inflated row so a recycled row does not repeat the
	 * findViewById lookups.
	 */
	private class CataViewHolder {
		public TextView titleView;
		public TextView urlView;
	}

	@Override
	public int getCount() {
		return cataList.size();
	}

	@Override
	public RssCataInfo getItem(int position) {
		return cataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		CataViewHolder holder;
		// A null convertView means there is no row to recycle, so a fresh one is inflated and its
		// holder attached as the tag; otherwise that tag is read back.
		if (convertView == null) {
			holder = new CataViewHolder();
			view = LayoutInflater.from(context).inflate(layoutId, null);
			holder.titleView = (TextView) view
					.findViewById(R.id.textViewTabName);
			holder.urlView = (TextView) view.findViewById(R.id.textViewTabUrl);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (CataViewHolder) convertView.getTag();
		}

		RssCataInfo cataInfo = cataList.get(position);
		// mode 5 shows title and url, modes 3 and 4 only the title
		if (viewMode == 5) {
			holder.titleView.setText(cataInfo.getTitle());
			holder.urlView.setText(cataInfo.getUrl());
		} else if (viewMode == 3
				|| viewMode == 4) {
			holder.titleView.setText(cataInfo.getTitle());
			holder.urlView.setVisibility(View.GONE);
			// Only the highlighted row gets the light blue background and every other row is reset
			// to transparent, because a recycled row may still carry the tint from an earlier
			// position.
			if (position == highlightedPosition) {
				holder.titleView.setBackgroundColor(context.getResources()
						.getColor(R.color.light_blue));
			} else {
				holder.titleView.setBackgroundColor(Color.TRANSPARENT);
			}
		}

		return view;
	}

	public void clear() {
		cataList.clear();
		notifyDataSetChanged();
	}

	public void add(RssCataInfo rssCataInfo) {
		cataList.add(rssCataInfo);
	}

	/**
	 * -1 matches no position, since positions start at 0, so no row is tinted until a caller sets
	 * this.
	 */
	public int highlightedPosition = -1;

}
