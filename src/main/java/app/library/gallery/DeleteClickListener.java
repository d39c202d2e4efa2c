/*
 * Confirm-button handler of the delete dialog for one item in MyImagesFragment's list. With a
 * network connection, it reads the BestLibsInfo stored under "bestLibsInfo" in the item map at
 * position. It then stores a new UrlLoadTask on the fragment, sets DeleteTask as its callback, and
 * runs it on the delete URL for that id. Without a connection it only shows a toast.
 */
package app.library.gallery;

import app.ApiUrls;
import app.rss.task.UrlLoadTask;
import app.util.NetworkUtils;
import app.util.ToastUtils;

import android.content.DialogInterface;

import com.gartetor.document.BestLibsInfo;

import java.util.Map;

public class DeleteClickListener implements DialogInterface.OnClickListener {
	public final DeleteDialogHandler owner;
	public final int position;

	public DeleteClickListener(final DeleteDialogHandler owner, final int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (NetworkUtils.isNetworkAvailable(MyImagesFragment.getHostActivity(owner.fragment))) {
            final BestLibsInfo info = (BestLibsInfo)((Map)MyImagesFragment.getItems(owner.fragment).get(position)).get("bestLibsInfo");
            MyImagesFragment.setInfoTask(owner.fragment, new UrlLoadTask());
            MyImagesFragment.getInfoTask(owner.fragment).setCallback(new DeleteTask(this, info));
            // The item id fills the format slot in ApiUrls.delMyPosterUrl.
            MyImagesFragment.getInfoTask(owner.fragment).execute(new String[] { String.format(ApiUrls.delMyPosterUrl, Integer.valueOf(info.getId())) });
        }
        else {
            ToastUtils.showMessage(MyImagesFragment.getHostActivity(owner.fragment), "没有连接网络，暂无法删除");
        }
    }
}
