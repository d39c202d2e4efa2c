/*
 * Wraps a ListView in a full-width PopupWindow and keeps one single-choice selection in
 * selectedPosition. That position is re-checked every time the popup is shown and changed by
 * setSelectedItem, while a tap sets it, dismisses the popup and then notifies the picked listener.
 */
package app.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gartetor.scholarshipbase.R;

/**
 * A popup window controller use to display a popup list
 */
public class PopupListController implements AdapterView.OnItemClickListener {
	public ListView listView;
	public PopupWindow popupWindow;
	public BaseAdapter adapter;
	public OnItemPickedListener itemPickedListener;
	public int selectedPosition;

	public PopupListController(ListView lv) {
		this.listView = lv;
		popupWindow = new PopupWindow(lv, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		lv.setOnItemClickListener(this);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		popupWindow.setOutsideTouchable(true);
		// ColorDrawable(0) is a fully transparent background.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.popupwindow_bottom_anmation);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
		// Re-checking after showing keeps the list's checked row in step with selectedPosition,
		// which may have changed while hidden.
		listView.setItemChecked(selectedPosition, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The order is record and check the row, dismiss, then notify, so the listener sees the
		// popup closed and selectedPosition already updated.
		selectedPosition = position;
		this.listView.setItemChecked(selectedPosition, true);
		this.dismiss();
		if (this.itemPickedListener != null) {
			this.itemPickedListener.onItemPicked(position);
		}
	}

	public void showAsDropDown(View anchor) {
		popupWindow.showAsDropDown(anchor);
		listView.setItemChecked(selectedPosition, true);
	}

	public void setAdapter(BaseAdapter baseAdapter) {
		this.adapter = baseAdapter;
		this.listView.setAdapter(adapter);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * Set the specified item at the give position to be selected.
	 */
	public void setSelectedItem(int position) {
		selectedPosition = position;
		listView.setItemChecked(selectedPosition, true);
	}

	public void setOnItemPickedListener(OnItemPickedListener listener) {
		this.itemPickedListener = listener;
	}

	public interface OnItemPickedListener {
		void onItemPicked(int position);
	}
}
