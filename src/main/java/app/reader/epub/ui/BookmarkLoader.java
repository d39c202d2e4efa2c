/*
 * Background use case that reads a book's bookmarks with BookDataManager.queryDeletedBookMarks. It
 * returns them in a MarkHolder as a success Resource, or an error Resource carrying the exception
 * message.
 */
package app.reader.epub.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import app.epub.db.BookDataManager;

import com.elnoren.reader.epub.mark.BookMarks;

import java.util.List;

public class BookmarkLoader extends AsyncUseCase<String, MarkHolder>{
  public final ReaderRepository repository;
  public final Context context;
  public final String bookId;

  public BookmarkLoader(ReaderRepository repository, Context context, String bookId) {
    this.repository = repository;
    this.context = context;
    this.bookId = bookId;
  }

  /**
   * The input argument is not used; the book id comes from the constructor. Any Throwable is
   * logged with its stack trace and becomes an error with null data.
   */
  @NonNull @Override public Resource<MarkHolder> doInBackground(String input) {
    try {
      List<BookMarks> tocMarks = BookDataManager.getInstance(context.getApplicationContext()).queryDeletedBookMarks(bookId);
      MarkHolder result = new MarkHolder();
      result.setBookMarks(tocMarks);
      return Resource.success(result);
    } catch (Throwable e) {
      Log.e("EPUB_READER", Log.getStackTraceString(e));
      return Resource.error(e.getMessage(), null);
    }
  }
}
