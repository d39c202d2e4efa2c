/*
 * Full-screen overlay that shows one usage hint, chosen by the int extra "helperCode". A tap
 * anywhere on the root view, or the back key, closes it with the same fade-out transition.
 * onCreate inflates the layout and then calls initViews before showHelper, because showHelper uses
 * the view fields that initViews fills.
 */
package com.gartetor.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gartetor.R;

public class HelperActivity extends Activity implements View.OnClickListener {
	
	public View helperView;
	public ImageView addButtonHelper;	
	public ImageView slideChangePageHelper;
	public ImageView editItemHelper;
	public ImageView rightBackHomeHelper;
	public ImageView leftRightChangePageHelper;
	
	/**
	 * Must run after setContentView, since findViewById returns null until the layout is set.
	 */
	public final void initViews() {
		helperView = findViewById(R.id.rlHelperView);
		addButtonHelper = (ImageView) findViewById(R.id.iv_add_helper);
		slideChangePageHelper = (ImageView) findViewById(R.id.iv_slide_change_page_helper);
		editItemHelper = (ImageView) findViewById(R.id.iv_edit_item_helper);
		rightBackHomeHelper = (ImageView) findViewById(R.id.iv_right_back_home_helper);
		leftRightChangePageHelper = (ImageView) findViewById(R.id.iv_left_right_change_page_helper);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.alpha_out);
	}

	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// overridePendingTransition runs after finish so that closing by tap uses the same hold
		// and fade-out as onBackPressed.
		finish();
		overridePendingTransition(R.anim.hold, R.anim.alpha_out);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helper);
		
		initViews();
		
		helperView.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra defaults to 0, which selects the add-button hint.
			int helperCode = intent.getIntExtra("helperCode", 0);
			showHelper(helperCode);
		}
	}
	
	/**
	 * Codes 0 to 4 each make one hint image visible. Any other code changes nothing, so the
	 * overlay shows only what the layout itself sets as visible.
	 */
	public final void showHelper(int helperCode) {
		switch (helperCode) {
			case 0:
				addButtonHelper.setVisibility(View.VISIBLE);
				break;
			case 1:
				slideChangePageHelper.setVisibility(View.VISIBLE);
				break;
			case 2:
				editItemHelper.setVisibility(View.VISIBLE);
				break;
			case 3:
				rightBackHomeHelper.setVisibility(View.VISIBLE);
				break;
			case 4:
				leftRightChangePageHelper.setVisibility(View.VISIBLE);
				break;
		}
	}

}
