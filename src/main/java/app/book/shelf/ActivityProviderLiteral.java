/*
 * Type literal for a NullProvider of RoboActivity, so Guice can work with that generic type at
 * runtime; it also keeps the BookShelfModule passed to it.
 */
package app.book.shelf;

import com.elnoren.bookshelf.BookShelfModule;
import com.google.inject.TypeLiteral;

import roboguice.activity.RoboActivity;
import roboguice.inject.NullProvider;

public class ActivityProviderLiteral extends TypeLiteral<NullProvider<RoboActivity>> {

    public final BookShelfModule module;

    public ActivityProviderLiteral(BookShelfModule module) {
        this.module = module;
    }
}
