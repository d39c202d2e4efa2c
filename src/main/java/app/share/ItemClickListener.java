/*
 * Handles a tap on a share target: it writes the item id onto the provider's bean as the platform,
 * shows a toast for disabled targets, and otherwise hands the bean to ShareUtil.doShare.
 */
package app.share;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.share.adapter.ShareGridAdapter;
import app.share.model.ShareBean;
import app.share.model.ShareItem;
import app.share.task.ShareUtil;

import com.elnoren.share.R;

public class ItemClickListener implements AdapterView.OnItemClickListener {
	
	public final SharePopupWindow sharePopup;

	public ItemClickListener(SharePopupWindow sharePopup){
		this.sharePopup = sharePopup;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Without a provider there is no bean, so the tap is ignored.
		if(SharePopupWindow.getProvider(sharePopup) == null){
			return;
		}

		ShareBean bean = SharePopupWindow.getProvider(sharePopup).getShareBean();
		if (bean != null) {
			// The adapter's item id is the target's share type, for example 8 for the email item.
			bean.setPlatform((int) id);
		}

		ShareGridAdapter adapter = (ShareGridAdapter) parent.getAdapter();
		ShareItem item = adapter.getItem(position);
		// Disabled items are targets whose app or SMS handler was not found; the toast names the
		// item's label.
		if(!item.isEnabled()){
			String platform = SharePopupWindow.getActivity(sharePopup).getString(item.getLabelRes());
			String cannotOpenTip = SharePopupWindow.getActivity(sharePopup).getString(R.string.cannot_open_apk, platform);
			Toast.makeText(SharePopupWindow.getActivity(sharePopup), cannotOpenTip, Toast.LENGTH_SHORT).show();
			return;
		}

		if (id == 6L || id == 8L
				|| id == 1L || id == 2L
				|| id == 3L || id == 4L
				|| id == 5L) {
			ShareUtil.doShare(SharePopupWindow.getActivity(sharePopup), bean);
		}
	}
}
