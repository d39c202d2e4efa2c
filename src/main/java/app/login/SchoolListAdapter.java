/*
 * Plain list adapter over a caller-supplied list of NamedInfo entries, showing each name and an
 * arrow only on AreaInfo rows. The list is held by reference, not copied, so changes the caller
 * makes appear after notifyDataSetChanged. getItems returns that same list, which click handlers
 * index by position.
 */
package app.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.document.NamedInfo;
import com.gartetor.school.document.AreaInfo;

import java.util.List;

public class SchoolListAdapter extends BaseAdapter {

	public final String			TAG		= SchoolListAdapter.class.getSimpleName();

	public Context					context;
	public LayoutInflater			inflater;

	public List<NamedInfo>				items;

	public int						itemLayoutId;

	/**
	 * Starts at -1 and is changed only by setSelectedIndex; getView does not read it.
	 */
	public int selectedIndex = -1;

	/**
	 * 构造器
	 */
	public SchoolListAdapter(Context context, List<NamedInfo> objects) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		items = objects;
		itemLayoutId = R.layout.select_school_list_item;
	}

	public List<NamedInfo> getItems() {
		return items;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows can only be told apart by position.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		// Inflates and looks up the two child views only for a new row; recycled rows reuse the
		// holder stored in their tag.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(itemLayoutId, parent, false);
			holder.nameView = (TextView) view.findViewById(R.id.school_name);
			holder.arrowView = (ImageView) view.findViewById(R.id.ivRightArray);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		NamedInfo item = items.get(position);
		// A null item or a null name leaves the recycled row's previous text in place.
		if (item != null) {
			if (item.getName() != null)
				holder.nameView.setText(item.getName());
		}
		
		// A null item is not an AreaInfo, so its arrow is hidden.
		if (item instanceof AreaInfo) {
			holder.arrowView.setVisibility(View.VISIBLE);
		} else {
			holder.arrowView.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	
	public class ViewHolder {
		public TextView		nameView;
		public ImageView	arrowView;
	}

}
