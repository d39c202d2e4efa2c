/*
 * Maps a content string to a LiveData of mark summaries. Each apply call returns the result of a
 * new loadMarkSummaries call on the view model's repository, passing the application as context.
 */
package app.reader.epub.ui;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.elnoren.reader.epub.EpubViewModel;

public class ReadingDataFunction implements Function<String, LiveData<Resource<MarkHolder>>> {
    public final EpubViewModel viewModel;

    public ReadingDataFunction(EpubViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public LiveData<Resource<MarkHolder>> apply(String content) {
        return EpubViewModel.getRepository(viewModel).loadMarkSummaries(viewModel.getApplication(), content);
    }
}
