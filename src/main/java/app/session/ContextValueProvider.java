/*
 * Declares one callback that turns an Android Context into a string value.
 */
package app.session;

import android.content.Context;

/**
 * Context 值解析器
 */
public interface ContextValueProvider {
    String resolve(Context context);
}
