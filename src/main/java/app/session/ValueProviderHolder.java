/*
 * Keeps one shared ContextValueProvider and answers resolveValue through it. getInstance creates
 * the holder lazily, without synchronization.
 */
package app.session;

import android.content.Context;

public class ValueProviderHolder {
    public ContextValueProvider provider;
    public static ValueProviderHolder instance;

    public static ValueProviderHolder getInstance() {
        if (instance == null) {
            instance = new ValueProviderHolder();
        }
        return instance;
    }

    public void setProvider(ContextValueProvider provider) {
        this.provider = provider;
    }

    public String resolveValue(Context context) {
        if (provider != null) {
            return provider.resolve(context);
        }
        // Returns an empty string rather than null when no provider has been set.
        return "";
    }
}
