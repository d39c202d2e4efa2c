/*
 * Tells Guice to hand every Executor injection the same cached thread pool.
 */
package com.elnoren.http;

import app.http.async.HttpThreadFactory;

import com.google.inject.AbstractModule;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Guice module that provides the Executor the app's background tasks are injected with; its
 * threads come from HttpThreadFactory.
 */
public class HttpModule extends AbstractModule {

    @Override
    protected void configure() {
        // One pool instance is bound, so all injected users share it; the cached pool creates
        // threads on demand and reuses idle ones.
        bind(Executor.class).toInstance(Executors.newCachedThreadPool(new HttpThreadFactory(this)));
    }
}
