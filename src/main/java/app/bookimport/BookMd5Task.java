/*
 * A background pass that fills in missing MD5 checksums. It walks every shelf book, skips those
 * that already hold one, hashes the default book file and stores the result by ssid.
 */
package app.bookimport;

import android.text.TextUtils;

import com.elnoren.document.Book;
import com.google.inject.Inject;

import java.io.File;
import java.util.List;

import app.asynctask.AsyncTask2;
import app.db.BookDao;
import app.db.ShelfDao;
import app.document.parse.BookFileUtils;
import app.util.CryptoUtils;

public class BookMd5Task extends AsyncTask2<Void, Void, Void>{
	
	@Inject
	public ShelfDao shelfDao;
	@Inject
	public BookDao bookDao;
	
	@Inject
	public BookMd5Task(){}
	
	@Override
	public Void doInBackground(Void... arg0) {
		List<Book> list = shelfDao.getAllshelfbooks();
		for(Book b : list){
			if(!TextUtils.isEmpty(b.getMd5())){
				continue;
			}
			File file = BookFileUtils.getDefaultBookFile(b);
			try {
				String md5 = CryptoUtils.fileMd5(file);
				bookDao.updateMd5(b.getSsid(), md5);
			} catch (Exception e) {
				// A failure for one book is logged, and the loop goes on with the next.
				e.printStackTrace();
			}
		}
		return null;
	}

}
