/*
 * Maps one string input to the repository's page-marks LiveData, passing the view model's
 * application as context for the load.
 */
package app.reader.epub.ui;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.elnoren.reader.epub.EpubViewModel;

public class PageCountFunction implements Function<String, LiveData<Resource<MarkHolder>>> {
    public final EpubViewModel viewModel;

    public PageCountFunction(EpubViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public LiveData<Resource<MarkHolder>> apply(String input) {
        return EpubViewModel.getRepository(viewModel).loadPageMarks(viewModel.getApplication(), input);
    }
}
