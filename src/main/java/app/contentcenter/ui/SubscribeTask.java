/*
 * Completes a subscription started by SubscribeClickListener: when the save task finishes, the
 * channel's count is set to 2, the button switches to remove and the adapter's listener, if any,
 * hears onSubscribed. The result is not inspected.
 */
package app.contentcenter.ui;

import app.asynctask.AsyncCallbackAdapter;
import com.gartetor.R;

public class SubscribeTask extends AsyncCallbackAdapter {
	
	public final SubscribeClickListener holder;

	public SubscribeTask(SubscribeClickListener holder) {
		this.holder = holder;
	}

	@Override
	public void onPostExecute(Object result) {
		holder.info.setCount(2);
		holder.button.setImageResource(R.drawable.subscribe_btn_remove);
		if (ChannelAdapter.getListener(holder.adapter) != null) {
			ChannelAdapter.getListener(holder.adapter).onSubscribed(holder.info);
		}
	}
}
