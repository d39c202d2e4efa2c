/*
 * Creator that makes a new empty ArrayList on each call; listPool uses it when its pool is empty.
 */
package app.util.pool;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ListCreator implements FactoryPools.Creator {
	@SuppressWarnings("unchecked")
	@NonNull
	@Override
	public List create() {
		return new ArrayList();
	}
}
