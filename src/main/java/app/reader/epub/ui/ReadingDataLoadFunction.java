/*
 * Maps a content string to the LiveData returned by the repository's loadBookmarkTask, called with
 * the view model's application. It has the same input and output types as ReadingDataFunction but
 * makes a different repository call.
 */
package app.reader.epub.ui;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.elnoren.reader.epub.EpubViewModel;

public class ReadingDataLoadFunction implements Function<String, LiveData<Resource<MarkHolder>>> {
    public final EpubViewModel viewModel;

    public ReadingDataLoadFunction(EpubViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public LiveData<Resource<MarkHolder>> apply(String content) {
        return EpubViewModel.getRepository(viewModel).loadBookmarkTask(viewModel.getApplication(), content);
    }
}
