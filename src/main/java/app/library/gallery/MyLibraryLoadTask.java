/*
 * Callback for an asynchronous load of the my-images list, with results staged before they are
 * shown. onPreExecute marks loading and empties the staging list (getAllItems). Each
 * onUpdateProgress stages one row and starts its cover download. onPostExecute moves the staged
 * rows into the visible list, refreshes the adapter, and empties the staging list again. It then
 * chooses between the list and the retry layout, publishes the rows to the image service under the
 * "my" key, and updates the status dialog.
 */
package app.library.gallery;

import static app.library.gallery.MyImagesFragment.*;

import android.support.v4.app.Fragment;
import android.view.View;

import app.asynctask.AsyncCallbackAdapter;
import app.share.ui.StatusFragment;
import app.share.ui.StatusListener;
import app.util.NetworkUtils;

import app.video.model.LoadResult;

import com.gartetor.R;
import com.gartetor.document.BestLibsInfo;

import java.util.Map;

public class MyLibraryLoadTask extends AsyncCallbackAdapter {

	public final MyImagesFragment owner;
	public final boolean prepend;

	public MyLibraryLoadTask(MyImagesFragment owner, boolean prepend) {
		this.owner = owner;
		this.prepend = prepend;
	}

	@Override
	public void onPostExecute(Object data) {
		setLoading(owner, false);
		if (data != null) {
			LoadResult result = (LoadResult) data;
			setPageCount(owner, result.getPageCount());
			if (prepend) {
				// The all-items list holds prepended rows newest-first; inserting each at index 0
				// restores arrival order at the front of the list.
				for (Object item : getAllItems(owner)) {
					getItems(owner).add(0, item);
				}
			} else {
				getItems(owner).addAll(getAllItems(owner));
			}
			getAdapter(owner).notifyDataSetChanged();
			getAllItems(owner).clear();

			// Because && binds tighter than ||, the list is shown when there is at least one page
			// and one row, or whenever this is not page 1. Only an empty or pageless first page
			// falls through to the retry layout.
			if (getPageCount(owner) != 0 && getItems(owner).size() > 0 || getPageNumber(owner) != 1) {
				if (getRetryLayout(owner).getVisibility() != View.GONE) {
					getRetryLayout(owner).setVisibility(View.GONE);
					getListView(owner).setVisibility(View.VISIBLE);
				}
				// The footer stays attached for every page before the last.
				if (getPageNumber(owner) == getPageCount(owner)) {
					getListView(owner).removeFooterView(getFooterView(owner));
				}

				if (getService(owner) != null) {
					getService(owner).putItems("my", getItems(owner));
				}
			} else {
				getRetryLayout(owner).setVisibility(View.VISIBLE);
				getListView(owner).setVisibility(View.GONE);
			}
		}
		boolean success = data != null;
		// A page-1 refresh puts up a new status fragment as the dialog and clears the flag. The
		// success branch below sets the flag again, so the next page-1 load repeats this.
		if (isRefreshing(owner)) {
			if (getPageNumber(owner) == 1) {
				Fragment fragment = StatusFragment.show(owner,
						owner.getChildFragmentManager(), R.id.content);
				setDialog(owner, (StatusListener) fragment);
				setRefreshing(owner, false);
			}
		}

		if (success) {
			getDialog(owner).detach(owner.getChildFragmentManager());
			setRefreshing(owner, true);
		} else {
			if (NetworkUtils.isNetworkAvailable(getHostActivity(owner))) {
				getDialog(owner).showEmpty(owner.getString(R.string.str_prompt_fetch_fail), 0);
			} else {
				getDialog(owner).showEmpty(
						owner.getString(R.string.str_prompt_network_fail) + '\n'
								+ owner.getString(R.string.str_prompt_fetch_fail), 0);
			}
		}
	}

	@Override
	public void onPreExecute() {
		setLoading(owner, true);
		// Clearing the staging list here keeps one run's rows from mixing with an earlier run's.
		getAllItems(owner).clear();
	}

	@Override
	public void onUpdateProgress(Object value) {
		if (value != null) {
			if (prepend) {
				getAllItems(owner).add(0, (Map<String, BestLibsInfo>) value);
			} else {
				getAllItems(owner).add((Map<String, BestLibsInfo>) value);
			}
			// Each staged row starts its cover download at once, before the row reaches the
			// visible list in onPostExecute.
			downloadCover(owner, ((Map<String, BestLibsInfo>) value).get("bestLibsInfo"));
		}
	}

}
