/*
 * Builds object pools on the support library's Pools that create a fresh object when empty and
 * reset an object as it is returned. PoolWrapper does the work: acquire takes a pooled object or
 * calls the Creator, and release runs the Resetter and then offers the object back. For Poolable
 * objects it also flips the object's ReleaseGuard, so code holding one can detect use after
 * release. simplePool is unsynchronized, while syncPool, listPool and defaultListPool use a
 * synchronized pool.
 */
package app.util.pool;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;
import android.util.Log;

import java.util.List;

public final class FactoryPools {

	public interface Poolable {
		@NonNull
		ReleaseGuard getGuard();
	}

	public interface Creator<T> {
		T create();
	}

	public interface Resetter<T> {
		void reset(@NonNull T object);
	}

	@NonNull
	public static <T extends Poolable> Pools.Pool<T> simplePool(int size, @NonNull Creator<T> factory) {
		Pools.Pool<T> pool = new Pools.SimplePool<T>(size);
		return wrap(pool, factory);
	}

	@NonNull
	public static <T extends Poolable> Pools.Pool<T> syncPool(int size, @NonNull Creator<T> factory) {
		Pools.SynchronizedPool<T> pool = new Pools.SynchronizedPool<T>(size);
		return wrap(pool, factory);
	}

	@NonNull
	public static <T> Pools.Pool<List<T>> listPool(int size) {
		Pools.Pool<List<T>> pool = new Pools.SynchronizedPool<List<T>>(size);
		return wrap(pool, new ListCreator(), new ListResetter());
	}

	@NonNull
	public static <T> Pools.Pool<List<T>> defaultListPool() {
		// At most twenty lists are kept; a list released while the pool is full is not stored.
		return listPool(20);
	}

	@NonNull
	public static <T extends Poolable> Pools.Pool<T> wrap(@NonNull Pools.Pool<T> pool, @NonNull Creator<T> creator) {
		// Objects pooled this way keep their state on release, since the shared resetter does
		// nothing.
		return wrap(pool, creator, FactoryPools.<T> getNoOpResetter());
	}

	@NonNull
	public static <T> Pools.Pool<T> wrap(@NonNull Pools.Pool<T> pool, @NonNull Creator<T> creator,
	        @NonNull Resetter<T> resetter) {
		return new PoolWrapper<T>(pool, creator, resetter);
	}

	@SuppressWarnings("unchecked")
	@NonNull
	public static <T> Resetter<T> getNoOpResetter() {
		return (Resetter<T>) noOpResetter;
	}

	public static final Resetter<Object> noOpResetter = new NoOpResetter();

	private static final class PoolWrapper<T> implements Pools.Pool<T> {
		public final Resetter<T> resetter;
		public final Pools.Pool<T> pool;
		public final Creator<T> creator;

		public PoolWrapper(@NonNull Pools.Pool<T> pool, @NonNull Creator<T> creator, @NonNull Resetter<T> resetter) {
			this.pool = pool;
			this.creator = creator;
			this.resetter = resetter;
		}

		@Override
		public T acquire() {
			T result = pool.acquire();
			// An empty pool returns null, and a new object is built instead.
			if (result == null) {
				result = creator.create();

				if (Log.isLoggable(TAG, Log.VERBOSE)) {
					Log.v(TAG, "Created new " + result.getClass());
				}
			}
			if (result instanceof Poolable) {
				((Poolable) result).getGuard().setReleased(false);
			}
			return result;
		}

		@Override
		public boolean release(@NonNull T object) {
			if (object instanceof Poolable) {
				((Poolable) object).getGuard().setReleased(true);
			}

			// The reset runs before the pool decides; if the pool is full it returns false and the
			// reset object is not kept.
			resetter.reset(object);
			return pool.release(object);
		}
	}

	private static final String TAG = "FactoryPools";
}
