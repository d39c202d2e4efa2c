/*
 * Resetter that empties a list as it goes back to the pool; the Object overload casts, so anything
 * that is not a List throws ClassCastException.
 */
package app.util.pool;

import android.support.annotation.NonNull;

import java.util.List;

public class ListResetter implements FactoryPools.Resetter {
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void reset(@NonNull List object) {
		object.clear();
	}

	@Override
	public void reset(@NonNull Object object) {
		reset((List) object);
	}
}
