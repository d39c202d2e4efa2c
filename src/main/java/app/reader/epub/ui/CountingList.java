/*
 * Keeps a list of AsyncUseCase items and tells each registered listener the new size after every
 * add or remove. Listeners are notified in registration order, and null entries are skipped.
 */
package app.reader.epub.ui;

import java.util.ArrayList;
import java.util.List;

public class CountingList {
    public List<AsyncUseCase> items;
    public List<OnCountChangedListener> listeners;

    public CountingList() {
        items = new ArrayList<>();
        listeners = new ArrayList<>();
    }

    public void addItem(AsyncUseCase item) {
        items.add(item);
        for (OnCountChangedListener listener : listeners) {
            if (listener != null) {
                listener.onCountChanged(this, items.size());
            }
        }
    }

    public void removeItem(AsyncUseCase item) {
        // Removing an absent item leaves the size unchanged but still notifies. An item added
        // twice counts twice.
        items.remove(item);
        for (OnCountChangedListener listener : listeners) {
            if (listener != null) {
                listener.onCountChanged(this, items.size());
            }
        }
    }

    public void addListener(OnCountChangedListener listener) {
        listeners.add(listener);
    }

    public int size() {
        return items.size();
    }

    public interface OnCountChangedListener {
        void onCountChanged(CountingList list, int size);
    }
}
