/*
 * Reacts to each state of a document-open request. While loading it shows the loading view; on
 * success or error it detaches from the LiveData and updates the activity. On success it stores
 * the opened content and starting bookmark in the view model's ReaderState, resets the pager and
 * loads the catalog. It then applies pending config or restores the reading position, and finally
 * syncs and loads marks and notes. The result array is read as a BookState at index 0 and a
 * Bookmark at index 1.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import app.mark.sync.PageMarkSyncer;
import app.common.util.CloudSyncChecker;
import app.common.util.ReadProgressHelper;

import com.elnoren.reader.CBook;
import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.nativeapi.Bookmark;

public class DocumentOpenObserver implements Observer<Resource<Object[]>> {
  public final EpubActivity activity;
  public final MediatorLiveData liveData;
  public final ReaderState reader;

  public DocumentOpenObserver(EpubActivity activity, MediatorLiveData liveData, ReaderState reader) {
    this.activity = activity;
    this.liveData = liveData;
    this.reader = reader;
  }

  @Override public void onChanged(@Nullable Resource<Object[]> result) {
    if (result.isLoading()) {
      Log.i("EPUB_READER",
          "open document, path : " + EpubActivity.getViewModel(activity).getState().getBook().getFilePath());
      EpubActivity.getLoadingView(activity).setVisibility(View.VISIBLE);
      EpubActivity.getErrorView(activity).setVisibility(View.GONE);
    } else if (result.isSuccess()) {
      // Removing the observer first makes success and error final: later emissions on this
      // LiveData are not handled.
      liveData.removeObserver(this);
      // Both final branches switch the constructor's reader to multi-column mode.
      reader.setMultiColumn(true);
      Log.i("EPUB_READER","open document success");
      EpubActivity.getLoadingView(activity).setVisibility(View.GONE);
      BookState content = (BookState) result.getData()[0];
      Bookmark bookmark = (Bookmark) result.getData()[1];
      ReaderState bookModel = EpubActivity.getViewModel(activity).getState();
      CBook book = bookModel.getBook();
      bookModel.setContent(content);
      bookModel.setCurrentBookmark(bookmark);
      EpubActivity.getTitleView(activity).setText(book.getTitle());
      // The pager is moved to position 0, 0 and redrawn before the saved position or pending
      // config is applied below.
      EpubActivity.getPager(activity).setPosition(0, 0);
      EpubActivity.getPager(activity).refresh();

      EpubActivity.onDocumentOpened(activity);
      EpubActivity.getNaviView(activity).getCatalogView().loadCatalog();
      // Pending config takes priority. The saved reading position is restored only when no config
      // is pending.
      if (EpubActivity.getViewModel(activity).getState().hasPendingConfig()) {
        EpubActivity.applyPendingConfig(activity);
      } else {
        EpubActivity.restoreReadingPosition(activity);
      }
      if (CloudSyncChecker.isSyncEnabled()) {
        EpubActivity.getViewModel(activity).syncPageMarks();
        EpubActivity.getViewModel(activity).syncBookMarks();
        long readProgress = ReadProgressHelper.getReadProgress(activity,
            EpubActivity.getViewModel(activity).getState().getBook().getBookId());
        PageMarkSyncer.create(activity)
            .fetchMarks(
                EpubActivity.getViewModel(activity).getState().getBook().getBookId(),
                readProgress == 0 ? "" : String.valueOf(readProgress)
            );
      }
      EpubActivity.getViewModel(activity).loadPageMarks();
      EpubActivity.getViewModel(activity).loadBookMarks();
      EpubActivity.getViewModel(activity).loadNotes();
      // If marks were frozen while the document was opening, the flag is cleared and the marks are
      // reloaded once.
      if (bookModel.isMarksFrozen()) {
        bookModel.setMarksFrozen(false);
        EpubActivity.reloadMarks(activity);
      }
      Log.e("EPUB_READER", "openDocument");
    } else if (result.isError()) {
      liveData.removeObserver(this);
      reader.setMultiColumn(true);
      Log.i("EPUB_READER", "open document failed, message : " + result.getMessage());
      EpubActivity.getLoadingView(activity).setVisibility(View.GONE);
      EpubActivity.getErrorView(activity).setText(result.getMessage());
      EpubActivity.getErrorView(activity).setVisibility(View.VISIBLE);
    }
  }
}
