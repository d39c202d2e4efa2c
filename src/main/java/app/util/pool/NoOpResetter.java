/*
 * Resetter that leaves objects as they are; shared through FactoryPools.getNoOpResetter.
 */
package app.util.pool;

import android.support.annotation.NonNull;

public class NoOpResetter implements FactoryPools.Resetter<Object> {
	@Override
	public void reset(@NonNull Object object) {
		// Do nothing.
	}
}
