/*
 * Runs a parameterised job off the main thread and publishes its progress as Resource values on
 * one MediatorLiveData. execute records the params, posts a loading Resource, then subscribes a
 * ResultObserver2 to an RxJava observable that subscribes on the io scheduler and delivers on the
 * main thread, so every postResult runs there.
 */
package app.reader.epub.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import app.common.util.CollectionUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 一个异步的分发器
 */
public abstract class AsyncUseCase<Params, Result> {

    public Params lastParams;

    public final MediatorLiveData<Resource<Result>> resultLiveData = new MediatorLiveData<>();

    /**
     * Observable.create is cold: each subscribe made by execute runs the ReadingRecordSubscriber
     * source again, so every execute call starts a fresh run.
     */
    public Observable<Resource<Result>> observable = Observable.create(new ReadingRecordSubscriber(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());

    // 静态读取最近一次传入的参数
    public static Object getLastParams(AsyncUseCase useCase) {
        return useCase.lastParams;
    }

    @WorkerThread
    @NonNull
    public abstract Resource<Result> doInBackground(Params params);

    /**
     * Must be called on the main thread, because onStart reaches postResult and its setValue; the
     * same LiveData instance is returned on every call.
     */
    public final LiveData<Resource<Result>> execute(Params params) {
        lastParams = params;
        onStart(params);
        observable.subscribe(new ResultObserver2(this));
        return resultLiveData;
    }

    /**
     * 无论异步还是同步执行，在操作之前调用
     */
    public void onStart(Params params) {
        postResult(Resource.loading(null));
    }

    public void onFinished() {
    }

    /**
     * 分发一个结果，防止重复分发
     */
    @MainThread
    public void postResult(Resource<Result> resource) {
        if (!CollectionUtils.isEqual(resultLiveData.getValue(), resource)) {
            resultLiveData.setValue(resource);
        }
    }
}
