/*
 * Maps an array of string inputs to a LiveData of mark results by asking the view model's
 * repository for the page-mark range, with the application as context.
 */
package app.reader.epub.ui;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.elnoren.reader.epub.EpubViewModel;

public class MultiFilePageCountFunction implements Function<String[], LiveData<Resource<MarkHolder>>> {
    public final EpubViewModel viewModel;

    public MultiFilePageCountFunction(EpubViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public LiveData<Resource<MarkHolder>> apply(String[] input) {
        return EpubViewModel.getRepository(viewModel).loadPageMarkRange(viewModel.getApplication(), input);
    }
}
