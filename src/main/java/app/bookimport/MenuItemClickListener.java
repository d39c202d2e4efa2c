/*
 * Handles taps on AddBookMenu's rows by position, matching the order of its labels, and dismisses
 * the menu after any tap.
 */
package app.bookimport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.bookshelf.imports.ImportLocalBooksActivity;
import com.elnoren.bookshelf.wifi.WifiSendFragment;

import app.base.BaseActivity;
import app.base.ResourceUtils;
import app.book.shelf.BookServiceHolder;

public class MenuItemClickListener implements AdapterView.OnItemClickListener {
	
	public final AddBookMenu menu;

	public MenuItemClickListener(AddBookMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 only stops the book service through BookServiceHolder; this listener opens
		// nothing for it.
		if (position == 0) {
			// 在线书城
			BookServiceHolder.getInstance().stopService(AddBookMenu.getContext(menu));
					
		} else if (position == 1) {
			// 本地导入
			Intent intent = new Intent(AddBookMenu.getContext(menu),ImportLocalBooksActivity.class);
			// The menu's context must be an Activity for the transition cast that follows. The
			// position 2 branch needs it to be a BaseActivity, which opens WifiSendFragment
			// through startFragment.
			AddBookMenu.getContext(menu).startActivity(intent);
			((Activity)AddBookMenu.getContext(menu)).overridePendingTransition(
					ResourceUtils.getResourceId(AddBookMenu.getContext(menu), "anim","slide_in_right"),
					ResourceUtils.getResourceId(AddBookMenu.getContext(menu), "anim", "scale_out_left"));
		} else if (position == 2) {
			// WiFi传书
			((BaseActivity) AddBookMenu.getContext(menu)).startFragment(new Intent(AddBookMenu.getContext(menu), WifiSendFragment.class));
		}
		// Dismissal follows every position, including positions with no branch.
		menu.dismiss();
	}

}
