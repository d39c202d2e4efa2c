/*
 * Completes the view model's completion emitter once its calc and load task lists are both empty.
 * This is checked each time a counting list reports a new count.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.EpubViewModel;

public class CalcCompleteListener implements CountingList.OnCountChangedListener {
    public final EpubViewModel viewModel;

    public CalcCompleteListener(EpubViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onCountChanged(CountingList list, int count) {
        // With no emitter set, count changes are ignored. The passed list and count are not used;
        // both task list sizes are read fresh, e.g. 0 calc and 1 load leaves 1, so nothing
        // completes yet.
        if (EpubViewModel.getCompletionEmitter(viewModel) != null) {
            int left = EpubViewModel.getCalcTasks(viewModel).size() + EpubViewModel.getLoadTasks(viewModel).size();
            if (left == 0) {
                EpubViewModel.getCompletionEmitter(viewModel).onComplete();
            }
        }
    }
}
