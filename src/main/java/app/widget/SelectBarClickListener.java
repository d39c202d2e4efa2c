/*
 * On a click, places SelectBar's indicator rectangle as an 8-pixel strip along the bottom of the
 * clicked view, inset 10 pixels on each side, shows it, redraws the bar and then notifies the
 * bar's select listener.
 */
package app.widget;

import android.view.View;

import com.gartetor.scholarship.widget.SelectBar;

public class SelectBarClickListener implements View.OnClickListener{
	 public final SelectBar bar;

	public SelectBarClickListener(SelectBar bar) {
		this.bar = bar;
	}
	
	@Override
	public void onClick(View v) 
	{
		
		SelectBar.getIndicatorRect(this.bar).left= v.getLeft()+10;
		SelectBar.getIndicatorRect(this.bar).right= v.getRight()-10;
		SelectBar.getIndicatorRect(this.bar).top=v.getBottom()-8;
		SelectBar.getIndicatorRect(this.bar).bottom=v.getBottom();
		SelectBar.setIndicatorShown(this.bar, true);
		this.bar.invalidate();
	    SelectBar.getOnSelectListener(this.bar).onSelected(v);
	}
}
