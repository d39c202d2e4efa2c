/*
 * Relays a popup list pick to MySpinner, updating its selection and then calling its item-selected
 * listener, if set, with the spinner and position.
 */
package app.widget;

import com.gartetor.scholarship.widget.MySpinner;

public class SpinnerItemListener implements PopupListController.OnItemPickedListener {
	public final MySpinner spinner;

	public SpinnerItemListener(MySpinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public void onItemPicked(int position) {
		MySpinner.updateSelection(spinner, position);
		if (MySpinner.getOnItemSelectedListener(spinner) != null) {
			MySpinner.getOnItemSelectedListener(spinner).onItemSelected(this.spinner, position);
		}
	}
}
