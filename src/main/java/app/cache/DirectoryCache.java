/*
 * Holds a name-to-folder map with first-write-wins inserts. The first folder stored under a name
 * stays until the map itself is replaced.
 */
package app.cache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class DirectoryCache {
    public Map<String, DirectoryCache> children = new HashMap();
    public Map<String, File> directories = new HashMap();

    public File getDirectory(String key) {
        return (key == null || this.directories == null) ? null : this.directories.get(key);
    }

    /**
     * A null folder is ignored, and a null map is recreated before inserting.
     */
    public void putDirectory(String key, File directory) {
        if (directory == null) {
            return;
        }
        if (this.directories == null) {
            this.directories = new HashMap();
        }
        if (!this.directories.containsKey(key)) {
            this.directories.put(key, directory);
        }
    }
}
