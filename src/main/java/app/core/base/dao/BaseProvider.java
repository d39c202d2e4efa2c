/*
 * Base ContentProvider for the book database that lets several provider classes share one
 * authority. Each instance registers its paths in onCreate and then adds itself to a static map
 * keyed by class. The four data calls route the Uri to the instance whose matcher knows it,
 * creating the other providers the manifest declares when none does, and pass the matched flag to
 * the subclass method. All instances get the writable database from one static DatabaseHelper per
 * application context.
 */
package app.core.base.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.book.provider.DatabaseHelper;

/**
 * Content provider over the shared book database. Subclasses register their paths in
 * registerUris, each with a flag, and answer each call for the flag the Uri matched (-1 when none
 * did). The providers share one authority and own separate paths: a call that reaches a provider
 * whose paths do not match the Uri goes to the provider whose paths do.
 */
public abstract class BaseProvider extends ContentProvider {

    public static final String DATABASE_NAME = "books.sqlite3";

    public static final int DATABASE_VERSION = 1;

    /**
     * Shared by all providers; replaced when getDatabase sees a different application context.
     */
    private static DatabaseHelper databaseHelper;

    /**
     * The application context the current helper was built with.
     */
    private static Context databaseContext;

    /**
     * The providers created in this process, the latest of each class.
     */
    private static final Map<Class<?>, BaseProvider> providers = new ConcurrentHashMap<Class<?>, BaseProvider>();

    /**
     * Created with root code NO_MATCH, so match returns -1 for any Uri that registerUris did not
     * add.
     */
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public abstract void registerUris();

    public abstract Cursor query(int flag, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    public abstract Uri insert(int flag, Uri uri, ContentValues values);

    public abstract int delete(int flag, Uri uri, String selection, String[] selectionArgs);

    public abstract int update(int flag, Uri uri, ContentValues values, String selection, String[] selectionArgs);

    @Override
    public boolean onCreate() {
        // Paths are registered before the instance enters the map, so route never finds a provider
        // whose matcher is still empty.
        registerUris();
        // A later instance of the same class replaces the earlier one.
        providers.put(getClass(), this);
        return true;
    }

    /**
     * This provider if its paths match the Uri, else the provider whose paths do, else this one.
     */
    private BaseProvider route(Uri uri) {
        if (uriMatcher.match(uri) != UriMatcher.NO_MATCH) {
            return this;
        }
        // Two passes: the first searches the providers already known; on a miss the declared
        // providers are created and the search runs once more.
        for (int pass = 0; pass < 2; pass++) {
            for (BaseProvider provider : providers.values()) {
                if (provider.uriMatcher.match(uri) != UriMatcher.NO_MATCH) {
                    return provider;
                }
            }
            if (pass == 0) {
                createDeclaredProviders();
            }
        }
        // No provider knows the Uri, so this provider's own handler runs with flag -1.
        return this;
    }

    /**
     * Android publishes one provider per authority and creates only that one; the other providers
     * the manifest declares under it are created here, on this provider's context.
     */
    private void createDeclaredProviders() {
        Context context = getContext();
        synchronized (BaseProvider.class) {
            try {
                // Lists every provider in the app's manifest, not only those under this authority.
                ProviderInfo[] declared = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
                for (ProviderInfo info : declared == null ? new ProviderInfo[0] : declared) {
                    // Loaded and initialized with this class's loader; a listed name that cannot
                    // be loaded throws here.
                    Class<?> type = Class.forName(info.name, true, getClass().getClassLoader());
                    // Skips classes that are not BaseProvider and classes already in the map;
                    // attachInfo gives the new instance this context and its manifest entry and
                    // runs its onCreate, which registers its paths and adds it to the map.
                    if (BaseProvider.class.isAssignableFrom(type) && !providers.containsKey(type)) {
                        ((BaseProvider) type.newInstance()).attachInfo(context, info);
                    }
                }
            } catch (Exception e) {
                // Any failure, from the package lookup to instantiation, reaches the data call as
                // IllegalStateException.
                throw new IllegalStateException(e);
            }
        }
    }

    public UriMatcher getUriMatcher() {
        return uriMatcher;
    }

    public SQLiteDatabase getDatabase() {
        Context context = getContext().getApplicationContext();
        // Same lock as createDeclaredProviders, so creating providers and setting up the helper
        // never overlap; the saved context is compared by identity.
        synchronized (BaseProvider.class) {
            // One helper per application, shared by every provider on the same database.
            if (databaseContext != context) {
                databaseHelper = new DatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
                databaseContext = context;
            }
            return databaseHelper.getWritableDatabase();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        BaseProvider provider = route(uri);
        // match runs again on the chosen provider, so the flag comes from that provider's own
        // matcher.
        return provider.query(provider.uriMatcher.match(uri), uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        BaseProvider provider = route(uri);
        return provider.insert(provider.uriMatcher.match(uri), uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        BaseProvider provider = route(uri);
        return provider.delete(provider.uriMatcher.match(uri), uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        BaseProvider provider = route(uri);
        return provider.update(provider.uriMatcher.match(uri), uri, values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any Uri.
        return null;
    }
}
