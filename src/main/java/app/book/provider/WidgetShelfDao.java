/*
 * Extends the shelf DAO so that each delete first broadcasts a widget update action and then hands
 * the deletion to SqliteShelfDao.
 */
package app.book.provider;

import android.content.Context;
import android.content.Intent;

import com.elnoren.dao.SqliteShelfDao;
import com.elnoren.document.Book;
import com.google.inject.Inject;

public class WidgetShelfDao extends SqliteShelfDao {

	@Inject
	public Context context;

	@Override
	public boolean delete(String ssid) {
		Book book = new Book();
		book.ssid = ssid;
		// sendBroadcast
		Intent sendIntent = new Intent();
		sendIntent.setAction("com.elnoren.widget.BookWidget_update");
		// The broadcast goes out before the delete, whatever its result.
		context.sendBroadcast(sendIntent);
		return super.delete(ssid);
	}

	@Override
	public boolean delete(String ssid, Context context) {
		// The given context replaces the injected one and stays for later calls.
		this.context = context;
		Book book = new Book();
		book.ssid = ssid;
		// sendBroadcast
		Intent sendIntent = new Intent();
		sendIntent.setAction("com.elnoren.widget.BookWidget_update");
		this.context.sendBroadcast(sendIntent);
		return super.delete(ssid, this.context);
	}
}
