/*
 * Backs an expandable list with provinces as groups and each province's school names as children,
 * where schools.get(i) holds the children of provinces.get(i). Rows are inflated once and reused
 * through a ViewHolder kept in the row's tag. Group rows also switch an indicator image by
 * expansion state. IDs are plain positions declared unstable, and children report themselves as
 * not selectable.
 */
package app.scholarship.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.scholarship.R;

import java.util.ArrayList;
import java.util.List;

public class ProvinceSchoolAdapter extends BaseExpandableListAdapter {
	public ArrayList<String> provinces;
	/**
	 * Parallel to provinces; it needs one list per province index, or getChildrenCount and
	 * getChild throw IndexOutOfBoundsException.
	 */
	public ArrayList<List<String>> schools;

	public LayoutInflater groupInflater;
	public LayoutInflater childInflater;

	/**
	 * Layout for group rows; it must contain tvProvince and ivIndicator, which getGroupView looks
	 * up.
	 */
	public int groupLayoutRes = R.layout.book_detail_collected_group_item;
	/**
	 * Layout for child rows; it must contain tvSchool.
	 */
	public int childLayoutRes = R.layout.book_detail_collected_child_item;

	public ProvinceSchoolAdapter(Context context, ArrayList<String> provinces,
			ArrayList<List<String>> schools) {
		this.provinces = provinces;
		this.schools = schools;
		groupInflater = LayoutInflater.from(context);

		childInflater = LayoutInflater.from(context);

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return schools.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the inflater does not apply layout params from the
			// child layout's root.
			convertView = childInflater.inflate(childLayoutRes, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tvSchool);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so the view lookups run only once per
			// row.
			holder = (ViewHolder) convertView.getTag();
		}

		// Text is set only when there is at least one school list; otherwise groupPosition and
		// childPosition must be valid indexes into schools.
		if (!schools.isEmpty()) {
			holder.nameText.setText(schools.get(groupPosition)
					.get(childPosition));
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return schools.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return provinces.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return provinces.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = groupInflater.inflate(groupLayoutRes, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tvProvince);

			holder.indicatorView = (ImageView) convertView
					.findViewById(R.id.ivIndicator);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (provinces.size() > 0) {
			holder.nameText.setText(provinces.get(groupPosition));
		}
		// Reset to the down arrow first, because a recycled row may still show the up arrow from
		// an expanded group.
		holder.indicatorView
				.setBackgroundResource(R.drawable.group_indicator_down);
		if (isExpanded) {
			holder.indicatorView
					.setBackgroundResource(R.drawable.group_indicator_up);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// False because the IDs are positions, and positions change whenever the lists change.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report false here, so the expandable list treats child rows as not selectable.
		return false;
	}

	/**
	 * Holds the looked-up views of one row; child rows leave indicatorView null.
	 */
	public final class ViewHolder {
		public TextView nameText;
		public ImageView indicatorView;
	}

}
