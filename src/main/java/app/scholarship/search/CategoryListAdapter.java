/*
 * Feeds a list view one text row per category map, reading the JourCategoryInfo stored under the
 * "categoryInfo" key and showing its name. getView inflates list_item_only_text only for a new
 * row, caches its three child views in a ViewHolder set as the view's tag, and reuses that holder
 * whenever the row is recycled.
 */
package app.scholarship.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.JourCategoryInfo;

import java.util.List;
import java.util.Map;

public class CategoryListAdapter extends BaseAdapter {
	
	public List<Map<String, Object>> categories;
	public LayoutInflater inflater;
	public int layoutId;

	public CategoryListAdapter(Context context, List<Map<String, Object>> categories) {
		this.categories = categories;
		this.inflater = LayoutInflater.from(context);
		this.layoutId = R.layout.list_item_only_text;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(layoutId, null);
			holder.leftIcon = (ImageView) convertView.findViewById(R.id.ivCateImg);
			holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
			holder.rightArrow = (ImageView) convertView.findViewById(R.id.ivRight);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is reset on each bind, so a recycled row always shows the icon and hides the
		// arrow, whatever state it arrived in.
		holder.leftIcon.setVisibility(View.VISIBLE);
		holder.rightArrow.setVisibility(View.GONE);
		
		JourCategoryInfo info = (JourCategoryInfo) categories.get(position).get("categoryInfo");
		holder.nameView.setText(info.getName());
		return convertView;
	}
	
	public final class ViewHolder {
		public ImageView leftIcon;
		public TextView nameView;
		public ImageView rightArrow;
	}

}
