/*
 * Lookup contract for classifications keyed by uuid: fetch one, or test existence.
 */
package app.db;

import com.elnoren.document.Classify;

public interface ClassifyDao {
    Classify get(String uuid);

    boolean isExist(String uuid);
}
