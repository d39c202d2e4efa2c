/*
 * Click listener that dismisses the dialog it was built with, whichever view was clicked.
 */
package app.book.shelf;

import android.app.Dialog;
import android.view.View;

import com.elnoren.bookshelf.BookShelf;

public class DismissClickListener implements View.OnClickListener {

	public final Dialog dialog;
	public final BookShelf shelf;

	public DismissClickListener(BookShelf shelf, Dialog dialog) {
		this.shelf = shelf;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.dialog.dismiss();
	}
}
