/*
 * Translates between module indexes and names: positions 0 to 17 of moduleNames, plus ids 101 and
 * 102 held in extraModules, with getModuleName going one way and indexOfModule the other.
 */
package app.document.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ModuleRegistry {

	public static final String[] moduleNames = { "localapp", "jour", "np", "video",
			"audio", "rss", "fzbook", "dxbook", "search", "opds", "webapp",
			"mybook", "myJour", "mynp", "erya", "app", "srss", "urss" };

	public static final Map<Integer, String> extraModules = new HashMap<Integer, String>();

	static {
		extraModules.put(101, "hdgg");
		extraModules.put(102, "xljz");
	}

	public static String getModuleName(int index) {
		if (index >= 0 && index < moduleNames.length) {
			return moduleNames[index];
		}
		// Indexes outside 0 to 17 fall back to the map, which returns null for anything other than
		// 101 and 102.
		return extraModules.get(index);
	}

	public static int indexOfModule(final String moduleName) {
		if (moduleName != null && !moduleName.equals("")) {
			for (int i = 0; i < moduleNames.length; i++) {
				if (moduleName.equals(moduleNames[i])) {
					return i;
				}
			}
			for (Iterator<Map.Entry<Integer, String>> iterator = extraModules.entrySet()
					.iterator(); iterator.hasNext();) {
				Map.Entry<Integer, String> entry = iterator.next();
				if (moduleName.equals(entry.getValue())) {
					return entry.getKey();
				}
			}
		}

		// A null, empty or unknown name returns 0, the index of "localapp", so a miss looks like
		// that module; "rss" gives 5 and "xljz" gives 102.
		return 0;
	}
}
