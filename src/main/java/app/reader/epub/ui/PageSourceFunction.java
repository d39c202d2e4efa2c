/*
 * Maps one string input to the repository's bookmark LiveData, passing the view model's
 * application as the context for the load.
 */
package app.reader.epub.ui;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.elnoren.reader.epub.EpubViewModel;

public class PageSourceFunction implements Function<String, LiveData<Resource<MarkHolder>>> {
    public final EpubViewModel viewModel;

    public PageSourceFunction(EpubViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public LiveData<Resource<MarkHolder>> apply(String input) {
        return EpubViewModel.getRepository(viewModel).loadBookmarks(viewModel.getApplication(), input);
    }
}
