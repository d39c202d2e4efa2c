/*
 * Feeds the share grid from a ShareTargetList built for the context; each item's id is its share
 * type, which the click listener stores as the bean's platform.
 */
package app.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.share.ShareTargetList;
import app.share.model.ShareItem;
import app.share.view.ShareItemView;

public class ShareGridAdapter extends BaseAdapter {
	
	public Context context;
	public ShareTargetList items;
	
	public ShareGridAdapter(Context context){
		this.context = context;
		this.items = new ShareTargetList(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).getShareType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareItemView cv;
		// A recycled view is cast to ShareItemView and rebound to the current item.
		if(convertView == null){
			cv = new ShareItemView(context);
		} else {
			cv = (ShareItemView) convertView;
		}
		cv.setShareItem(items.get(position));
		return cv;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Rebuilding the list re-checks installed apps and SMS support before the grid redraws.
		items = new ShareTargetList(context);
		super.notifyDataSetChanged();
	}

	@Override
	public ShareItem getItem(int position) {
		return items.get(position);
	}
	
}
