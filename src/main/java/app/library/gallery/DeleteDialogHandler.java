/*
 * Item-action handler that asks for confirmation before deleting the item at position. The yes
 * button runs DeleteClickListener, and cancel just closes the dialog.
 */
package app.library.gallery;

import android.app.AlertDialog;
import com.gartetor.R;

public class DeleteDialogHandler implements MyImagesFragment.ItemActionListener {
	public final MyImagesFragment fragment;

	public DeleteDialogHandler(final MyImagesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
    public void onItemAction(final int position) {
		new AlertDialog.Builder(MyImagesFragment.getHostActivity(fragment)).setTitle(R.string.contest_delete_title)
	       .setMessage("删除后该作品将不能参加评选，确认是否删除？")
	       .setPositiveButton(R.string.yes, new DeleteClickListener(this, position))
	       .setNegativeButton(R.string.cancel_login, null).create().show();
    }
}
