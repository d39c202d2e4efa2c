/*
 * A TextView that works as a drop-down picker: a click opens a PopupListController list of the
 * items, and the SpinnerItemListener given to that list reports picks back to this view.
 * updateSelection is the shared step that stores the position, shows its text and marks it in the
 * popup. setItems uses it without telling the listener; setSelection uses it and then tells the
 * listener.
 */
package com.gartetor.scholarship.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.widget.CheckedTextAdapter;
import app.widget.PopupListController;
import app.widget.SpinnerItemListener;

/**
 * Shows the selected item; a click drops down the list of items, and the picked one is shown and
 * reported to the ItemSelectListener.
 */
public class MySpinner extends TextView implements View.OnClickListener {
	private String[] items;
	/**
	 * Can hold a position outside the items; the shown text then stays at the last valid one.
	 */
	private int selectedPosition;
	private PopupListController popupList;
	private ItemSelectListener itemSelectListener;

	public interface ItemSelectListener {
		void onItemSelected(View view, int position);
	}

	public MySpinner(Context context) {
		this(context, null);
	}

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		popupList = new PopupListController(listView);
		popupList.setOnItemPickedListener(new SpinnerItemListener(this));
		setOnClickListener(this);
	}

	/**
	 * Replaces the items; the first one is shown.
	 */
	public void setItems(String[] items) {
		this.items = items;
		popupList.setAdapter(new CheckedTextAdapter(getContext(), items));
		// The reset to 0 goes through updateSelection only, so the listener does not hear of it.
		updateSelection(this, 0);
	}

	/**
	 * Shows the item at position and tells the listener.
	 */
	public void setSelection(int position) {
		updateSelection(this, position);
		// The listener is told even when position equals the current one.
		if (itemSelectListener != null) {
			itemSelectListener.onItemSelected(this, position);
		}
	}

	public int getSelectedItemPosition() {
		return selectedPosition;
	}

	public void setOnItemSelectedListener(ItemSelectListener listener) {
		this.itemSelectListener = listener;
	}

	@Override
	public void onClick(View v) {
		// With items unset or empty, a click opens nothing.
		if (items != null && items.length > 0) {
			popupList.showAsDropDown(this);
		}
	}

	public static void updateSelection(MySpinner spinner, int position) {
		spinner.selectedPosition = position;
		// The text changes only for a position inside the items, but the stored position and the
		// popup mark are set in every case.
		if (spinner.items != null && position >= 0 && position < spinner.items.length) {
			spinner.setText(spinner.items[position]);
		}
		spinner.popupList.setSelectedItem(position);
	}

	public static ItemSelectListener getOnItemSelectedListener(MySpinner spinner) {
		return spinner.itemSelectListener;
	}
}
