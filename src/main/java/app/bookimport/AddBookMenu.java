/*
 * A bottom popup menu with three ways to add a book: the online store, importing local files, and
 * WiFi transfer. The constructor inflates the menu layout, configures the popup and fills its list
 * through MenuAdapter, which draws each row from labels plus an icon chosen by position. Clicks go
 * to MenuItemClickListener, which acts on the same positions. The order of labels, the icon
 * branches in getView and the click branches must therefore stay aligned.
 */
package app.bookimport;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.base.ResourceUtils;

@SuppressWarnings("deprecation")
public class AddBookMenu extends PopupWindow {
	/**
	 * getView's icons and MenuItemClickListener both rely on this order, so adding an entry needs
	 * a new branch in each.
	 */
	public String[] labels = new String[] { "在线书城", "本地导入", "WiFi传书" };
	public ListView menuList;
	public MenuAdapter adapter;
	/**
	 * Field initialisers run after the PopupWindow constructor but before the constructor body.
	 * The listener gets this menu before context is set, which is fine because it reads context
	 * only when a row is clicked.
	 */
	public AdapterView.OnItemClickListener itemClickListener = new MenuItemClickListener(AddBookMenu.this);
	public Context context;
	
	public AddBookMenu(final Context context){
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup menuView = (ViewGroup) inflater.inflate(ResourceUtils.getResourceId(context, "layout", "add_book_menu"), null);
		this.setContentView(menuView);
		// The popup is full width and as tall as its content. It is focusable so that it takes key
		// events such as back.
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// A non-null background, even a transparent one, together with setOutsideTouchable lets a
		// touch outside the popup dismiss it.
		this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
		this.setOutsideTouchable(true);
		this.setAnimationStyle(ResourceUtils.getResourceId(context, "style", "popupwindow_bottom_anmation"));
		menuList = (ListView) menuView.findViewById(ResourceUtils.getResourceId(context, "id", "lvMenu"));
		adapter = new MenuAdapter();
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(itemClickListener);
	}
	
	/**
	 * These static accessors give MenuAdapter and MenuItemClickListener the menu's context and
	 * labels.
	 */
	public static Context getContext(AddBookMenu menu) {
		return menu.context;
	}
	
	public static String[] getLabels(AddBookMenu menu) {
		return menu.labels;
	}
	
	private class MenuAdapter extends BaseAdapter {
		public LayoutInflater inflater;
		
		@Override
		public int getCount() {
			// The count follows labels, so the list shows exactly three rows.
			return getLabels(AddBookMenu.this).length;
		}

		@Override
		public Object getItem(int position) {
			return getLabels(AddBookMenu.this)[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public MenuAdapter() {
			inflater = (LayoutInflater) getContext(AddBookMenu.this).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuItemViewHolder holder;
			// Holder pattern: a row is inflated only when no recycled view is offered, and its
			// child views are cached in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(ResourceUtils.getResourceId(getContext(AddBookMenu.this), "layout", "add_book_menu_item"), null);
				holder = new MenuItemViewHolder();
				holder.icon = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(getContext(AddBookMenu.this), "id", "opicon"));
				holder.label = (TextView) convertView.findViewById(ResourceUtils.getResourceId(getContext(AddBookMenu.this), "id", "text"));
				convertView.setTag(holder);
			} else {
				holder = (MenuItemViewHolder) convertView.getTag();
			}
			// Every shown position sets both the icon and the text, so a recycled row never keeps
			// the previous row's content.
			if (position == 0) {
				holder.icon.setImageResource(ResourceUtils.getResourceId(getContext(AddBookMenu.this), "drawable", "add_book_online"));
				holder.label.setText(AddBookMenu.getLabels(AddBookMenu.this)[position]);
			} else if (position == 1) {
				holder.icon.setImageResource(ResourceUtils.getResourceId(getContext(AddBookMenu.this), "drawable", "shelf_local_import"));
				holder.label.setText(AddBookMenu.getLabels(AddBookMenu.this)[position]);
			} else if (position == 2) {
				holder.icon.setImageResource(ResourceUtils.getResourceId(getContext(AddBookMenu.this), "drawable", "connect_wifi"));
				holder.label.setText(AddBookMenu.getLabels(AddBookMenu.this)[position]);
			}
			
			return convertView;
		}
		
		class MenuItemViewHolder {
			public ImageView icon;
			public TextView label;
		}
	}
}
