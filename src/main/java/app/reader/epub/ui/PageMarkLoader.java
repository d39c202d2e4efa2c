/*
 * Background use case that reads a book's page marks with BookDataManager.queryDeletedPageMarks
 * and returns them in a MarkHolder as a success Resource.
 */
package app.reader.epub.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import app.epub.db.BookDataManager;

import com.elnoren.reader.epub.mark.PageMark;

import java.util.List;

public class PageMarkLoader extends AsyncUseCase<String, MarkHolder>{
  public final ReaderRepository repository;
  public final Context context;
  public final String bookId;

  public PageMarkLoader(ReaderRepository repository, Context context, String bookId) {
    this.repository = repository;
    this.context = context;
    this.bookId = bookId;
  }

  /**
   * The input is not used; the book id comes from the constructor. Any Throwable is logged and
   * becomes an error Resource with the exception message and null data.
   */
  @NonNull @Override public Resource<MarkHolder> doInBackground(String input) {
    try {
      List<PageMark> pageMarks = BookDataManager.getInstance(context.getApplicationContext()).queryDeletedPageMarks(bookId);
      MarkHolder result = new MarkHolder();
      result.setPageMarks(pageMarks);
      return Resource.success(result);
    } catch (Throwable e) {
      Log.e("EPUB_READER", Log.getStackTraceString(e));
      return Resource.error(e.getMessage(), null);
    }
  }
}
