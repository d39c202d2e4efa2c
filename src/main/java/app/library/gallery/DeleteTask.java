/*
 * Handles one delete request on the list. Before the request it highlights the row. Afterwards it
 * clears the highlight and acts on the server's reply text. On success the item is removed and the
 * list redrawn, or the retry layout is shown if no items remain. An item whose orders value is 15
 * or less also triggers a ranking refresh. Any other reply is shown as a message.
 */
package app.library.gallery;

import app.asynctask.AsyncCallbackAdapter;
import app.util.ToastUtils;

import android.view.View;

import com.gartetor.document.BestLibsInfo;

public class DeleteTask extends AsyncCallbackAdapter {
	public final BestLibsInfo info;
	public final DeleteClickListener listener;

	public DeleteTask(final DeleteClickListener listener, final BestLibsInfo info) {
		this.listener = listener;
		this.info = info;
	}

	@Override
    public void onPostExecute(final Object object) {
        final String result = (String)object;
        MyImagesFragment.getAdapter(listener.owner.fragment).setSelectedPosition(-1);
        // a leading "$" marks a successful deletion
        if (result.startsWith("$")) {
            // replace removes every "$" in the reply, not just the first. For example, "$done" is
            // shown as "done".
            final String data = result.replace("$", "");
            ToastUtils.showMessage(MyImagesFragment.getHostActivity(listener.owner.fragment), data);
            // Removes the item at the position captured when the dialog opened.
            MyImagesFragment.getItems(listener.owner.fragment).remove(listener.position);
            if (MyImagesFragment.getItems(listener.owner.fragment).size() > 0) {
                MyImagesFragment.getAdapter(listener.owner.fragment).notifyDataSetChanged();
            }
            else {
                MyImagesFragment.getRetryLayout(listener.owner.fragment).setVisibility(View.VISIBLE);
                MyImagesFragment.getListView(listener.owner.fragment).setVisibility(View.GONE);
            }

            // refreshRanking gets the zero-based index, so orders 3 refreshes index 2. An orders
            // value that is not a number only prints a stack trace.
            try {
            	final int order = Integer.parseInt(info.getOrders());
            	if (order <= 15) {
            		MyImagesFragment.getReloadListener(listener.owner.fragment).refreshRanking(order - 1);
            	}
            }
            catch(final Exception e) {
            	e.printStackTrace();
            }
        }
        else {
        	ToastUtils.showMessage(MyImagesFragment.getHostActivity(listener.owner.fragment), result);
        	// The list is redrawn so the row loses the highlight cleared above.
        	MyImagesFragment.getAdapter(listener.owner.fragment).notifyDataSetChanged();
        }
    }

    @Override
    public void onPreExecute() {
        // Highlights the row being deleted until onPostExecute resets the selection to -1.
        MyImagesFragment.getAdapter(listener.owner.fragment).setSelectedPosition(listener.position);
        MyImagesFragment.getAdapter(listener.owner.fragment).notifyDataSetChanged();
    }
}
