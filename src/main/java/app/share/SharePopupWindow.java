/*
 * Full-screen translucent popup showing a grid of share targets, a cancel control and a blank
 * area. The constructor inflates the layout, fills the grid through ShareGridAdapter and wires
 * three listeners, each holding this popup. The grid listener reads the provider and activity back
 * through the static getters, while cancel and the blank area just dismiss it.
 */
package app.share;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.share.adapter.ShareGridAdapter;

import com.elnoren.share.R;

public class SharePopupWindow extends PopupWindow {

	public GridView gridView;
	public TextView cancelView;
	public View blankView;
	
	public Activity activity;

	public ShareBeanProvider provider;

	public SharePopupWindow(Activity activity, ShareBeanProvider provider) {
		super(activity);
		this.activity = activity;
		this.provider = provider;
		
		LayoutInflater inflater = LayoutInflater.from(activity);
		View contentView = inflater.inflate(R.layout.view_share, null);
		gridView = (GridView)contentView.findViewById(R.id.gv_items);
		cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
		blankView = contentView.findViewById(R.id.ll_blank);
		
		ShareGridAdapter adapter = new ShareGridAdapter(activity);
		gridView.setAdapter(adapter);
		// Must follow the findViewById calls, since each listener is attached to one of those
		// views.
		setupListeners();
		
        setContentView(contentView);  
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.bg_translucence)));
        setOutsideTouchable(true);
        // Focus lets the popup receive key events, such as the back key, while it is showing.
        setFocusable(true);
	}

	public void setupListeners() {
		gridView.setOnItemClickListener(new ItemClickListener(this));
		cancelView.setOnClickListener(new CancelClickListener(this));
		blankView.setOnClickListener(new BlankClickListener(this));
	}


	/**
	 * Anchored to the activity's content root at the bottom, centred; with match-parent width and
	 * height it covers that whole area.
	 */
	public void show(){
		 showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public static ShareBeanProvider getProvider(SharePopupWindow popup) {
		return popup.provider;
	}

	public static Activity getActivity(SharePopupWindow popup) {
		return popup.activity;
	}
	
}
