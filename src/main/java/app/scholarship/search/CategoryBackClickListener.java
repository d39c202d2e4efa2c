/*
 * Click handler that passes the category screen's back navigation to CategoryActivity.goBack,
 * using the activity it was built with.
 */
package app.scholarship.search;

import android.view.View;

import com.gartetor.scholarship.ui.CategoryActivity;

public class CategoryBackClickListener implements View.OnClickListener {
	public final CategoryActivity activity;

	public CategoryBackClickListener(CategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CategoryActivity.goBack(activity);
	}
}
