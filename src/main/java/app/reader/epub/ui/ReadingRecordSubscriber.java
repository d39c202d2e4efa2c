/*
 * Turns one AsyncUseCase run into an Observable. On each subscribe it calls doInBackground with
 * the use case's last params, emits that single result and completes.
 */
package app.reader.epub.ui;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ReadingRecordSubscriber implements ObservableOnSubscribe {
    public final AsyncUseCase source;

    public ReadingRecordSubscriber(AsyncUseCase source) {
        this.source = source;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        // Runs on whatever thread the subscription happens on, and the params are read at
        // subscribe time rather than when this object is built.
        emitter.onNext(source.doInBackground(AsyncUseCase.getLastParams(source)));
        emitter.onComplete();
    }
}
