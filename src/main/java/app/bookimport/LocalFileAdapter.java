/*
 * A list adapter for the local import browser. It shows ImportNode entries as folders or files and
 * keeps a set of selected file nodes. Callers toggle nodes through toggleSelection, which redraws
 * the list, and read the chosen nodes with getSelected. getView ticks each file's checkbox from
 * that set and hides the checkbox for files already imported.
 */
package app.bookimport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.base.ResourceUtils;

public class LocalFileAdapter extends BaseAdapter {

	public Context context;
	public LayoutInflater inflater;
	public List<ImportNode> files;
	
	/**
	 * Membership is decided by ImportNode's equals and hashCode, as in any HashSet.
	 */
	public Set<ImportNode> selected;

	public LocalFileAdapter(Context context, List<ImportNode> files) {
		this.context = context;
		this.files = files;
		inflater = LayoutInflater.from(context);
		selected = new HashSet<ImportNode>();
	}
	
	/**
	 * Calling this twice with the same node leaves it unselected again.
	 */
	public void toggleSelection(ImportNode position) {
		if (selected.contains(position)) {
			selected.remove(position);
		} else {
			selected.add(position);
		}
		notifyDataSetChanged();
	}
	
	public int getSelectedCount() {
		return selected.size();
	}
	
	/**
	 * The live set is returned, so changes the caller makes affect the adapter's selection.
	 */
	public Set<ImportNode> getSelected() {
		return selected;
	}
	
	/**
	 * Unlike toggleSelection, this does not call notifyDataSetChanged, so visible checkboxes stay
	 * ticked until the list is redrawn.
	 */
	public void clearSelection() {
		selected.clear();
	}
	
	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocalFileViewHolder holder;
		// Child views are looked up once per inflated row and cached in the tag.
		if (convertView == null) {
			holder = new LocalFileViewHolder();
			convertView = inflater.inflate(ResourceUtils.getResourceId(context, "layout", "add_book_local_item"), null);
			holder.checkBox = (CheckBox) convertView.findViewById(ResourceUtils.getResourceId(context, "id", "cbSelector"));
			holder.icon = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(context, "id", "ivIcon"));
			holder.fileName = (TextView) convertView.findViewById(ResourceUtils.getResourceId(context, "id", "tvFileName"));
			holder.arrow = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(context, "id", "ivRightArrow"));
			holder.state = (TextView) convertView.findViewById(ResourceUtils.getResourceId(context, "id", "tvState"));
			convertView.setTag(holder);
		} else {
			holder = (LocalFileViewHolder) convertView.getTag();
		}
		if (files != null){
			ImportNode node = files.get(position);
			if (node != null) {
				holder.fileName.setText(node.getName());
				// Both branches set the visibility of the checkbox, arrow and state views, because
				// a recycled row may come from the other kind of entry.
				if (node.isDirectory()) {
					holder.checkBox.setVisibility(View.INVISIBLE);
					holder.arrow.setVisibility(View.VISIBLE);
					holder.icon.setImageResource(ResourceUtils.getResourceId(context, "drawable", "folder_icon"));
					holder.state.setVisibility(View.INVISIBLE);
				} else {
					holder.arrow.setVisibility(View.INVISIBLE);
					holder.icon.setImageResource(ResourceUtils.getResourceId(context, "drawable", "file_icon"));
					if (selected.contains(node)) {
						holder.checkBox.setChecked(true);
					} else {
						holder.checkBox.setChecked(false);
					}
					// An imported file shows the state label in place of its checkbox.
					if(node.isImported()){
						holder.state.setVisibility(View.VISIBLE);
						holder.checkBox.setVisibility(View.INVISIBLE);
					}else{
						holder.state.setVisibility(View.INVISIBLE);
						holder.checkBox.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		return convertView;
	}

	public static final DecimalFormat numberFormat = new DecimalFormat("#,##0.00");
	
	public final class LocalFileViewHolder {
		public CheckBox checkBox;
		public ImageView icon;
		public TextView fileName;
		public ImageView arrow;
		public TextView state;
	}
}
