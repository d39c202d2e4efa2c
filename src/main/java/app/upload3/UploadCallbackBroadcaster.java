/*
 * Passes each TransferListener callback on to every registered listener, so one transfer source
 * can drive several observers. Listeners are held in a HashSet, so delivery order is unspecified
 * and a listener added twice is registered once.
 */
package app.upload3;

import java.util.HashSet;
import java.util.Set;

public class UploadCallbackBroadcaster implements TransferListener {

    /**
     * Public and mutable; code that edits this set directly bypasses the null check in
     * addListener.
     */
    public Set<TransferListener> listeners = new HashSet<TransferListener>();
    
    public void addListener(TransferListener listener) {
        // A null listener is dropped, which keeps the loops below from calling through null.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void onCancel(String id, int index) {
        for (TransferListener listener : listeners) {
            listener.onCancel(id, index);
        }
    }

    @Override
    public void onCompleted(String id, int index, String result) {
        for (TransferListener listener : listeners) {
            listener.onCompleted(id, index, result);
        }
    }

    @Override
    public void onError(String id, Throwable tx, int index) {
        for (TransferListener listener : listeners) {
            listener.onError(id, tx, index);
        }
    }

    @Override
    public void onProgress(String id, long transferred, long total) {
        for (TransferListener listener : listeners) {
            listener.onProgress(id, transferred, total);
        }
    }

    @Override
    public void onStart(String id, int index) {
        for (TransferListener listener : listeners) {
            listener.onStart(id, index);
        }
    }

}
