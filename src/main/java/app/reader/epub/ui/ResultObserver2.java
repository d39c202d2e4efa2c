/*
 * Feeds an AsyncUseCase's observable back into it: each Resource goes to postResult, an error
 * becomes an error Resource carrying only the message, and both error and completion call
 * onFinished. AsyncUseCase observes on the main thread, so these callbacks run there.
 */
package app.reader.epub.ui;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 观察者
 */
public class ResultObserver2 implements Observer<Resource> {

    public final AsyncUseCase handler;

    public ResultObserver2(AsyncUseCase handler) {
        this.handler = handler;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Resource result) {
        handler.postResult(result);
    }

    @Override
    public void onError(Throwable e) {
        handler.postResult(Resource.error(e.getMessage(), null));
        handler.onFinished();
    }

    @Override
    public void onComplete() {
        handler.onFinished();
    }
}
