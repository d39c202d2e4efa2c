package app.library.gallery;

import android.app.AlertDialog;

/**
 * Asks for confirmation before deleting; the negative button passes no listener, so it only closes
 * the dialog.
 */
public class DeleteDialogHandler implements MyImagesFragment.ItemActionListener {
	public final MyImagesFragment fragment;

	public DeleteDialogHandler(final MyImagesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
    public void onItemAction(final int position) {
		new AlertDialog.Builder(MyImagesFragment.getHostActivity(fragment)).setTitle(2131690168)
	       .setMessage("删除后该作品将不能参加评选，确认是否删除？")
	       .setPositiveButton(2131690629, new DeleteClickListener(this, position))
	       .setNegativeButton(2131690097, null).create().show();
    }
}
