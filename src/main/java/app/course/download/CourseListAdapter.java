/*
 * Backs a list of downloaded course play records, binding each to a row with cover, course name,
 * lecture line and duration. In select mode, positions are toggled into a sorted set. Confirming
 * the dialog from showDeleteDialog removes the chosen records, or every record, from the DAO and
 * the list. Covers come from a hashed local cache path first, or else from the image loader, whose
 * CoverLoadListener draws and saves them.
 */
package app.course.download;

import com.gartetor.R;
import app.cache.CachePaths;
import app.image.loader.ImageLoaderManager;
import app.video.db.PlayRecordDao;
import app.video.model.PlayRecord;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class CourseListAdapter extends BaseAdapter {
	private Context context;
	private List<PlayRecord> items = new ArrayList<PlayRecord>();
	private ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();
	private boolean selectMode;
	/**
	 * Holds positions, not records; the TreeSet keeps them sorted so deleteSelected can take the
	 * highest one first.
	 */
	private TreeSet<Integer> selected;
	private OnSelectionCountListener selectionListener;
	
	public static interface OnSelectionCountListener {

		void onSelectionCountChanged(int count);

	}
	
	class ViewHolder {
		ImageView cover;
		TextView title;
		TextView subtitle;
		TextView duration;
		CheckBox checkBox;
	}
	
	public CourseListAdapter(Context context) {
		this.context = context;
		if (selected == null) {
			selected = new TreeSet<Integer>();
		}
	}
	
	public void addItem(PlayRecord record) {
		items.add(record);
	}
	
	public void deleteAll() {
		// Nothing happens on an empty list, so the DAO is called only when rows are shown.
		if (items.size() > 0) {
			PlayRecordDao dao = PlayRecordDao.getInstance(context);
			dao.deleteAll();
			items.clear();
			notifyDataSetChanged();
		}
	}
	
	public List<PlayRecord> getItems() {
		return this.items;
	}
	
	/**
	 * {在删除模式中，显示删除提示对话框}
	 */
	void showDeleteDialog(boolean deleteAll) {
		String message;
		// No dialog is shown when there is nothing to delete: an empty list for delete-all, an
		// empty selection otherwise.
		if (deleteAll) {
			if (items.size() <= 0) {
				return;
			}
			message = context.getString(R.string.delete_all_download);
		} else {
			if (selected.size() <= 0) {
				return;
			}
			message = context.getString(R.string.delete_selected_download, selected.size());
		} 
		AlertDialog deleteDialog = new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(context.getString(R.string.ensure),
						new ConfirmDeleteListener(this, deleteAll))
				.setNegativeButton(context.getString(R.string.cancel), null).create();
		Window window = deleteDialog.getWindow();
		window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		deleteDialog.show();
	}
	
	/**
	 * {是否处于删除模式}
	 */
	boolean isSelectMode() {
		return this.selectMode;
	}
	
	/**
	 * {设置当前列表是否为删除模式}
	 * @param selectMode true为删除模式，否则为非删除模式
	 */
	void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		// Leaving select mode drops every selection. Entering it reports -1 to the listener
		// instead of a count; the redraw that follows lets bindView report real sizes.
		if (!selectMode) {
			selected.clear();
		} else {
			if (this.selectionListener != null) {
				this.selectionListener.onSelectionCountChanged(-1);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * {设置位置为pos的项的选择状态}
	 * @param pos 需要切换的位置
	 */
	void toggleSelection(int pos) {
		// The listener is not called here; the new count reaches it through bindView after
		// notifyDataSetChanged.
		if(!selected.contains(pos)) {
			selected.add(pos);
		} else {
			selected.remove(pos);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * {设置处于选择模式中的选择数量改变时的回调}
	 * @param l OnSelectionCountListener对象
	 */
	void setSelectionListener(OnSelectionCountListener l) {
		this.selectionListener = l;
	}
	
	/**
	 * {在删除模式中点击确定时，删除选择的项目}
	 */
	void deleteSelected() {
		if (selected != null && selected.size() > 0) {
			// Removes from the highest selected position down, so no removal shifts a position
			// still waiting in the set. Example: with {1, 4}, index 4 goes first, and index 1
			// still names the same record.
			while (!selected.isEmpty()) {
				int last = selected.last();
				PlayRecordDao dao = PlayRecordDao.getInstance(context);
				dao.deleteBySeriesId(items.get(last).getSeriesId());
				items.remove(last);
				selected.remove(last);
				notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids change when rows above are deleted.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View itemView;
		
		// Only a new row is inflated and its child views cached in a ViewHolder tag; a recycled
		// row reuses that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			itemView = inflater.inflate(R.layout.grid_item_course2, null);
			holder.cover = (ImageView)itemView.findViewById(R.id.ivCourseCoverGridItem);
			holder.title = (TextView)itemView.findViewById(R.id.tvCourseTitleGridItem);
			holder.subtitle = (TextView)itemView.findViewById(R.id.tvCourseSubtitleGridItem);
			holder.duration = (TextView)itemView.findViewById(R.id.tvCourseDurationGridItem);
			holder.checkBox = (CheckBox)itemView.findViewById(R.id.checkbox);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (ViewHolder)convertView.getTag();
		}
		
		bindView(holder, position);
		
		return itemView;
	}
	
	private void bindView(ViewHolder holder, int position) {
		if (items.size() <= 0) {
			return;
		}
		PlayRecord record = items.get(position);
		holder.title.setText(record.getName());
		// Lecture index is zero-based, so index 0 shows as 第1讲, three spaces, then the lecture
		// title.
		CharSequence subText = new StringBuilder()
			.append('第')
			.append(record.getIndex() + 1)
			.append('讲')
			.append("   ")
			.append(record.getTitle());
		holder.subtitle.setText(subText);
		// Duration is in milliseconds, truncated to whole seconds; e.g. 125500 gives 125 s, shown
		// as 2 minutes and 5 seconds via duration_format.
		int totalSeconds = record.getDuration() / 1000;
		int minutes = totalSeconds / 60;
		int seconds = totalSeconds % 60;
		Resources res = context.getResources();
		String durationFormat = res.getString(R.string.duration_format);
		holder.duration.setText(String.format(durationFormat, minutes, seconds));

		holder.cover.setTag(record.getCoverUrl());
		// A bitmap found at the hashed cache path is shown at once; otherwise the loader fetches
		// the URL and the listener fills this holder later.
		String imagePath = CachePaths.getHashedImagePath(record.getCoverUrl());
		Bitmap bitmap = imageLoader.loadLocalBitmap(imagePath);
		if (bitmap != null) {
			holder.cover.setImageBitmap(bitmap);
		} else {
			imageLoader.loadImage(record.getCoverUrl(), new CoverLoadListener(this, holder, imagePath));
		}
		
		if (selectMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		if (selected.contains(position)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		
		// Fires for every bound row, so one redraw may report the same count several times.
		if (selectionListener != null) {
			selectionListener.onSelectionCountChanged(selected.size());
		}
	}

}
