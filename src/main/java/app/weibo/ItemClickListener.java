/*
 * Handles clicks on a row's bind or unbind button by passing the row position it was created with
 * to the adapter's action listener, if one is set.
 */
package app.weibo;

import android.view.View;

public class ItemClickListener implements View.OnClickListener
{
	public final int position;
	public final WeiboAccountAdapter adapter;
	
	public ItemClickListener(WeiboAccountAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (WeiboAccountAdapter.getActionListener(adapter)!=null) {
			WeiboAccountAdapter.getActionListener(adapter).onUnbind(position);
		}
	}
}
