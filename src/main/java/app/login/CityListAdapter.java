/*
 * Sectioned adapter that shows cities and other named entries under headers, reusing recycled row
 * views. getGroupView binds headers and keeps the one drawn at section 0, row 0 or 1, and
 * updateHeaderIcon and updateTitle restyle only that kept header. Both do nothing until such a
 * header has been bound. setHeaderIconEnabled only stores a flag that is applied the next time
 * that header is bound.
 */
package app.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.gartetor.R;
import com.gartetor.document.NamedInfo;
import com.gartetor.school.document.CityInfo;

import app.ui.widget.CityHeaderView;
import app.ui.widget.CityItemView;
import app.download.util.StringUtils;
import app.ui.widget.sectioned.ChildItem;
import app.ui.widget.sectioned.HeaderItem;
import app.ui.widget.sectioned.IndexPath;
import app.ui.widget.sectioned.SectionItem;
import app.ui.widget.sectioned.SectionedAdapter;

import java.util.List;

public class CityListAdapter extends SectionedAdapter<SectionItem<NamedInfo, String>, NamedInfo, String> {

	public Context						context;
	public LayoutInflater				inflater;

	public boolean						iconEnabled		= true;

	/**
	 * Null until getGroupView binds a header at section 0, row 0 or 1; after that it holds the
	 * view most recently bound there, which may be a recycled one.
	 */
	public CityHeaderView              headerView      = null;

	public CityListAdapter(List<SectionItem<NamedInfo, String>> sections, Context context) {
		super(sections);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getChildView(IndexPath indexPath, ChildItem childItem, View convertView) {
		CityItemView itemView = null;
		if (convertView == null) {
			itemView = new CityItemView(context, indexPath);
		} else {
			itemView = (CityItemView) convertView;
		}

		// Clears the tag so a recycled view does not keep the previous row's data; if getItem
		// returns null the tag stays null and the title and indicator keep what the recycled view
		// last showed.
		itemView.setTag(null);

		NamedInfo data = getItem(indexPath);
		if (data != null) {
			
			// Only CityInfo entries show the indicator; every other NamedInfo hides it.
			if (data instanceof CityInfo) {
				itemView.indicatorView.setVisibility(View.VISIBLE);
			} else {
				itemView.indicatorView.setVisibility(View.GONE);
			}

			itemView.titleView.setText(data.getName());
			
		}

		itemView.setTag(data);

		return itemView;
	}
	
	public void updateHeaderIcon(boolean visible) {
	    if(headerView != null) {
	        headerView.getIcon().setVisibility(visible ? View.VISIBLE : View.GONE);
	    }
	}
	
	public void updateTitle(String title, boolean hasSelectedItem) {
	    if (headerView != null) {
            // A blank title leaves the current header text in place; the background is white when
            // something is selected, otherwise the bg_efeff4 color that getGroupView gives
            // ordinary headers.
            if (!StringUtils.isBlank(title)) {
                headerView.setTitle(title);
            }
            if (hasSelectedItem) {
                headerView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
            } else {
                headerView.setBackgroundColor(context.getResources().getColor(R.color.bg_efeff4));
            }
        }
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getGroupView(IndexPath indexPath, HeaderItem groupItem, View convertView) {
		CityHeaderView headerView = null;
		
		if (convertView == null) {
			headerView = new CityHeaderView(context, indexPath, R.layout.item_city_head);
		} else {
			headerView = (CityHeaderView) convertView;
		}
		
		headerView.setIndexPath(indexPath);
		
		// Every header is reset to the default color first, because a recycled view may still be
		// white from the special header.
		headerView.setBackgroundColor(context.getResources().getColor(R.color.bg_efeff4));
		
		// the first header of the first section is the one updated later
		if (indexPath.getSection() == 0 && indexPath.getRow() <= 1) {
		    this.headerView = headerView;
		    headerView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        	updateHeaderIcon(iconEnabled);
		}
		
		String title = getGroupTitle(indexPath);
		headerView.setTitle(title);

		return headerView;
	}

	@Override
	public ChildItem createChildItem(IndexPath indexPath, NamedInfo data) {
		ChildItem item = new ChildItem();

		item.title = data.getName();

		return item;
	}

	@Override
	public HeaderItem createGroupItem(IndexPath indexPath, String title) {

		HeaderItem item = new HeaderItem();

		item.title = title;

		return item;
	}
	
	public void setHeaderIconEnabled(boolean value) {
	    this.iconEnabled = value;
	}

}
