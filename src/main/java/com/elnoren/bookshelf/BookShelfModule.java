/*
 * A Guice module that wires the bookshelf: each DAO interface is bound to its concrete class, and
 * single shared objects are provided for the cover cache and the cloud search history. The event
 * handler for book views is taken from the current RoboActivity.
 */
package com.elnoren.bookshelf;

import app.book.provider.ContentBookStore;
import app.book.provider.SqliteClassifyDao;
import app.book.provider.WidgetShelfDao;
import app.book.shelf.BookEventHandler;
import app.bookshelf.BookCoverCache;
import app.db.BookDao;
import app.db.BookListDao;
import app.db.ClassifyDao;
import app.db.ShelfDao;

import com.elnoren.dao.SqliteBookDao;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.name.Names;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;

/**
 * Guice bindings of the bookshelf: its DAOs over the content providers, the shared cover cache
 * and the search history list.
 */
public class BookShelfModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(BookDao.class).to(SqliteBookDao.class);
        bind(ShelfDao.class).to(WidgetShelfDao.class);
        bind(ClassifyDao.class).to(SqliteClassifyDao.class);
        bind(BookListDao.class).to(ContentBookStore.class);
        // toInstance makes every injection receive this same cache object.
        bind(BookCoverCache.class).toInstance(new BookCoverCache(50));
        // A raw List bound under the name cloudSearchHistory. Every injection gets this one
        // mutable list, so changes are shared.
        bind(List.class).annotatedWith(Names.named("cloudSearchHistory")).toInstance(new ArrayList<String>());
    }

    /** The book views' events go to the current activity (the shelf screen). */
    @Provides
    BookEventHandler provideBookEventHandler(RoboActivity activity) {
        // Throws ClassCastException if the current activity does not implement BookEventHandler.
        return (BookEventHandler) activity;
    }
}
