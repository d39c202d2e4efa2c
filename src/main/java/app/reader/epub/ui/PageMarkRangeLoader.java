/*
 * Background use case that reads page marks by index with BookDataManager.queryPageMarksByIndex
 * and returns them in a MarkHolder as a success Resource.
 */
package app.reader.epub.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import app.epub.db.BookDataManager;

import com.elnoren.reader.epub.mark.PageMark;

import java.util.List;

public class PageMarkRangeLoader extends AsyncUseCase<String[], MarkHolder>{
  public final ReaderRepository repository;
  public final Context context;
  public final String[] args;

  public PageMarkRangeLoader(ReaderRepository repository, Context context, String[] args) {
    this.repository = repository;
    this.context = context;
    this.args = args;
  }

  @NonNull @Override public Resource<MarkHolder> doInBackground(String[] input) {
    try {
      // Uses the constructor's args, not the input. args[0] is passed as is and args[1] is parsed
      // as an int, so {"b1", "3"} queries with 3. A short array or a non-numeric second value
      // throws and becomes an error Resource.
      List<PageMark> pageMarks = BookDataManager.getInstance(context.getApplicationContext())
          .queryPageMarksByIndex(args[0], Integer.parseInt(args[1]));
      MarkHolder result = new MarkHolder();
      result.setPageMarks(pageMarks);
      return Resource.success(result);
    } catch (Throwable e) {
      Log.e("EPUB_READER", Log.getStackTraceString(e));
      return Resource.error(e.getMessage(), null);
    }
  }
}
