package app.reader.epub.ui;

/**
 * Runs the use case's background work synchronously for the subscriber, then completes after one
 * item.
 */
public class ReadingRecordSubscriber implements b.a.m {
    public final AsyncUseCase source;

    public ReadingRecordSubscriber(AsyncUseCase source) {
        this.source = source;
    }

    @Override
    public void a(b.a.l emitter) {
        // Any exception thrown here propagates out of the subscribe call; it is not passed to the
        // emitter.
        emitter.onNext(source.doInBackground(AsyncUseCase.getParams(source)));
        emitter.onComplete();
    }
}
