/*
 * Supplies the navigation view with the reader state, read from the activity's view model on every
 * call rather than stored.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.NaviView;

public class EpubNaviProvider implements NaviView.StateProvider {
    public final EpubActivity activity;

    public EpubNaviProvider(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public ReaderState getReaderState() {
        return EpubActivity.getViewModel(activity).getState();
    }
}
